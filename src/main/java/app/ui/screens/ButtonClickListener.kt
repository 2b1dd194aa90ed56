/*
 * Handles clicks for the change-password screen's three controls, choosing behavior by the index
 * it was built with and acting through the host fragment's ChangePasswordPresenter. Index 0 clears
 * the field and calls onDestroy, and index 2 only calls onDestroy. Index 1 runs a two-step flow:
 * while the presenter's stored password is empty it checks the typed text as the current password,
 * and otherwise it submits a change from the stored password to the typed one.
 */
package app.ui.screens

import android.view.View
import com.prinora.fami.R
import app.presenter.ChangePasswordPresenter
import app.presenter.HomeNavigationCallback
import app.presenter.ProfileNameCallback
import app.usecase.ChangePasswordUseCase
import app.usecase.CheckPasswordUseCase
import app.util.trimmedText

// index 0: cancel button, 1: next button, 2: back arrow
internal class ButtonClickListener(
    private val index: Int,
    private val host: ChangePasswordView
) : View.OnClickListener {

    /**
     * The clicked view is ignored, and any index other than 0, 1 or 2 does nothing.
     */
    override fun onClick(v: View?) {
        when (index) {
            0 -> {
                with(host.getPresenter() as ChangePasswordPresenter) {
                    view.clearPassword()
                    onDestroy()
                }
            }
            1 -> {
                with(host.getPresenter() as ChangePasswordPresenter) {
                    // Trimmed text, so surrounding spaces neither count as input nor make the
                    // entry differ from the stored password.
                    val password = host.etPassword.trimmedText

                    // An empty stored password means the first step: the entered text is checked as
                    // the current password.
                    if (this@with.password.isEmpty()) {
                        // The outcome returns through ProfileNameCallback, which gets both the
                        // presenter and the typed text.
                        checkPasswordUseCase.execute(
                            CheckPasswordUseCase.RequestValues(password),
                            ProfileNameCallback(this, password)
                        )
                    } else {
                        view.showLoading()
                        // Reusing the old password is rejected before any request is made, so
                        // loading is hidden again right away.
                        if (this@with.password == password) {
                            view.hideLoading()
                            view.showMessageRes(R.string.change_password_error_same_old_password_default)
                        } else {
                            // An empty entry shows a generic error instead of sending a request.
                            if (password.isNotEmpty()) {
                                // The stored password goes first as the old value and the typed
                                // text second; HomeNavigationCallback receives the result.
                                changePasswordUseCase.executeUseCase(
                                    ChangePasswordUseCase.ChangePasswordRequest(
                                        this@with.password,
                                        password
                                    ),
                                    HomeNavigationCallback(this)
                                )
                            } else {
                                view.hideLoading()
                                view.showMessageRes(R.string.error_generic_default)
                            }
                        }
                    }
                }
            }
            2 -> {
                (host.getPresenter() as ChangePasswordPresenter).onDestroy()
            }
        }
    }
}
