/*
 * The contract that presenters call on a binding-based screen. It covers its name and lifecycles,
 * foreground changes, and the ways it shows messages, errors and permission denials.
 */
package app.nav.state

import androidx.annotation.StringRes
import androidx.lifecycle.LifecycleOwner

/**
 * What every view-model presenter asks of its binding-based screen.
 */
interface AddPeopleView : LifecycleOwner {
    fun getScreenName(): String

    /**
     * Separate from the screen's own LifecycleOwner, for work that should follow the view's
     * lifecycle.
     */
    fun getViewLifecycleOwner(): LifecycleOwner

    fun onEnterForeground()

    fun onLeaveForeground()

    /**
     * Both arguments are nullable, so the screen decides what to show for a missing message or
     * length.
     */
    fun showSnackbar(message: String?, length: Int?)

    fun showMessage(message: String?)

    fun showMessageRes(@StringRes resId: Int)

    fun showError(exception: Throwable)

    fun showPermissionDenied(reason: String)
}
