/*
 * Fragment for the change-password screen that binds the password field, titles and buttons, and
 * builds a ChangePasswordPresenter wired with use cases for checking and changing passwords. The
 * presenter calls back through ChangePasswordViewContract to read the field, clear it, or switch
 * to the new-password step. Clicks go to ButtonClickListener instances indexed 0, 1 and 2, which
 * read etPassword directly, so initView must bind it before any click. Listeners are attached in
 * onViewPaused, and the Next button's visibility follows the presenter's isPasswordValid at start
 * and after each text change.
 */
package app.ui.screens

import app.navigation.view.MeetingMapView
import app.presenter.AllPresenter
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import com.prinora.fami.R
import com.prinora.maps.component.AutosizeEditText
import app.analytics.DependencyContainer
import app.nav.state.ChangePasswordViewContract
import app.presenter.BasePresenter
import app.presenter.ChangePasswordPresenter
import app.util.closeKeyboard
import app.util.trimmedText
import app.usecase.ChangePasswordUseCase
import app.usecase.CheckPasswordUseCase

class ChangePasswordView : PresenterFragment(), ChangePasswordViewContract {

    private val layoutId = R.layout.view_change_password

    /**
     * Not private because ButtonClickListener reads its trimmed text.
     */
    lateinit var etPassword: AutosizeEditText
    private lateinit var btnNext: Button
    private lateinit var btnCancel: Button
    private lateinit var ibtnBackArrow: AppCompatImageButton
    private lateinit var tvPasswordTitle: TextView
    private lateinit var tvPasswordSubtitle: TextView

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun getViewName(): String {
        return "ChangePasswordView"
    }

    override fun initView(view: View) {
        tvPasswordSubtitle = view.findViewById(R.id.tvPasswordSubtitle)
        tvPasswordTitle = view.findViewById(R.id.tvPasswordTitle)
        etPassword = view.findViewById(R.id.etPassword)
        btnNext = view.findViewById(R.id.btnNext)
        btnCancel = view.findViewById(R.id.btnCancel)
        ibtnBackArrow = view.findViewById(R.id.ibtnBackArrow)
        // Next starts shown only if the presenter reports a valid password; the same check runs
        // again on every text change below.
        setNextButtonVisible((getPresenter() as ChangePasswordPresenter).isPasswordValid())
        etPassword.requestFocus()
    }

    override fun createPresenter(): AllPresenter {
        // The activity cast throws if the host activity is not a MeetingMapView.
        return ChangePasswordPresenter(this, activity as MeetingMapView,
            DependencyContainer.wireModel(CheckPasswordUseCase(DependencyContainer.userService)),
            DependencyContainer.wireModel(ChangePasswordUseCase(DependencyContainer.userService, DependencyContainer.externalEventsHub)))
    }

    override fun onViewPaused() {
        btnCancel.setOnClickListener(
            ButtonClickListener(
                0,
                this
            )
        )

        btnNext.setOnClickListener(
            ButtonClickListener(
                1,
                this
            )
        )
        // Enter or D-pad center on key-down acts like tapping Next and hides the keyboard;
        // returning true consumes the event, while other keys and key-up events fall through.
        etPassword.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_CENTER,
                    KeyEvent.KEYCODE_ENTER -> {
                        btnNext.performClick()
                        etPassword.closeKeyboard()
                        true
                    }
                    else -> false
                }
            } else {
                false
            }
        }
        etPassword.autoCleanAfterTextChanged {
            setNextButtonVisible((getPresenter() as ChangePasswordPresenter).isPasswordValid())
        }
        ibtnBackArrow.setOnClickListener(
            ButtonClickListener(
                2,
                this
            )
        )
    }

    override fun getPassword(): String {
        return etPassword.trimmedText
    }

    /**
     * Moves to the second step by showing the choose-new-password texts and emptying the field for
     * the new entry.
     */
    override fun resetToNewPasswordStep() {
        tvPasswordSubtitle.setText(R.string.change_password_title_choose_new_password)
        tvPasswordTitle.setText(R.string.change_password_title_correct)
        etPassword.setText("")
    }

    override fun clearPassword() {
        etPassword.setText(null)
    }

    private fun setNextButtonVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so the hidden button gives up its layout space.
        btnNext.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
