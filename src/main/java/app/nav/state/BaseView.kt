package app.nav.state

import androidx.annotation.StringRes
import androidx.lifecycle.LifecycleOwner

/**
 * What every presenter of the layout-based screens asks of its screen; the screen's lifecycle
 * runs the presenter's use-case queue.
 */
interface BaseView : LifecycleOwner {
    fun getViewName(): String

    fun showLoadingToken()

    fun hideLoadingToken()

    fun showLoading() = showLoadingToken()

    fun hideLoading() = hideLoadingToken()

    fun showMessage(message: String?, @StringRes messageRes: Int? = null)

    fun showMessageRes(@StringRes messageRes: Int)

    fun showError(error: Throwable)

    fun showErrorMessage(errorMessage: String?)

    fun showPermissionDenied(reason: String)
}
