/*
 * Finishes the limit check started by AlertsPresenter. Loading is hidden on every outcome and
 * errors are shown. LimitAllowed runs the pending action, and both not-allowed results push the
 * limit screen onto the presenter's navigator.
 */
package app.presenter

import com.prinora.domain.entity.LimitAllowed
import com.prinora.domain.entity.LimitNotAllowedFreemium
import com.prinora.domain.entity.LimitNotAllowedUpgrade
import com.prinora.domain.entity.LimitResult
import app.image.loader.ResultCallback
import app.util.pushLimitFragmentDefault

class LimitCheckCallback(
        private val presenter: AlertsPresenter,
        private val onAllowed: () -> Unit
) : ResultCallback<LimitResult> {

    override fun onError(exception: Throwable) {

        with(presenter.view) {

            hideLoading()
            showError(exception)
        }
    }

    override fun onSuccess(result: LimitResult) {

        presenter.view.hideLoading()

        when (result) {

            is LimitAllowed -> onAllowed()
            is LimitNotAllowedFreemium,
            is LimitNotAllowedUpgrade -> result.pushLimitFragmentDefault(presenter.navigator)
        }
    }
}
