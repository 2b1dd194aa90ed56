/*
 * Shows the user's current email in an editable field and passes Confirm, Cancel and back-arrow
 * taps to a ChangeEmailPresenter built in createPresenter. setEmail keeps the incoming address as
 * mOldEmail, and Confirm sends the edited text together with that stored value. The Confirm button
 * is enabled only while the presenter's isValidInput accepts the text. That check runs once in
 * initView and then on each text change after onViewPaused adds the listener. initView has to run
 * before setEmail, showEmail or onViewPaused, because they all touch the lateinit views.
 */
package app.ui.screens

import app.navigation.view.MeetingMapView
import app.presenter.AllPresenter
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.AppCompatImageButton
import app.analytics.DependencyContainer
import app.nav.state.ChangeEmailViewContract
import app.presenter.BasePresenter
import app.presenter.ChangeEmailPresenter
import app.usecase.ChangeEmailUseCase
import app.util.trimmedText
import com.prinora.fami.R
import com.prinora.maps.component.AutosizeEditText

class ChangeEmailView : PresenterFragment(), ChangeEmailViewContract {
    val layoutRes = R.layout.view_change_email
    private val viewName = "ChangeEmailView"
    lateinit var mEtYourEmail: AutosizeEditText
    lateinit var mBtnConfirm: Button
    lateinit var mBtnCancel: Button
    lateinit var mIbtnBackArrow: AppCompatImageButton
    lateinit var mOldEmail: String

    override fun getLayoutId(): Int =
        layoutRes
    override fun getViewName(): String =
        viewName

    override fun setEmail(email: String) {
        // Confirm reads this value, so tapping it before setEmail has run throws for an
        // uninitialized lateinit property.
        mOldEmail = email
        showEmail(email)
    }

    override fun showEmail(email: String) {
        mEtYourEmail.setText(email)
        // Setting the selection to the length puts the cursor after the last character, e.g. at
        // index 12 for a twelve-character address.
        mEtYourEmail.setSelection(email.length)
    }

    override fun initView(view: View) {
        with(view) {
            mEtYourEmail = findViewById(R.id.etYourEmail)
            mBtnCancel = findViewById(R.id.btnCancel)
            mBtnConfirm = findViewById(R.id.btnConfirm)
            mIbtnBackArrow = findViewById(R.id.ibtnBackArrow)
        }

        mEtYourEmail.visibility = View.VISIBLE
        mEtYourEmail.requestFocus()
        mBtnConfirm.visibility = View.VISIBLE
        mBtnConfirm.isEnabled = (presenter as ChangeEmailPresenter).isValidInput(mEtYourEmail.trimmedText())
    }

    override fun onViewPaused() {
        mEtYourEmail.autoCleanAfterTextChanged { text ->
            mBtnConfirm.isEnabled = (presenter as ChangeEmailPresenter).isValidInput(text)
        }

        mBtnCancel.setOnClickListener {
            (presenter as ChangeEmailPresenter).cancel()
        }

        mBtnConfirm.setOnClickListener {
            (presenter as ChangeEmailPresenter).confirm(mEtYourEmail.trimmedText(), mOldEmail)
        }

        mIbtnBackArrow.setOnClickListener {
            (presenter as ChangeEmailPresenter).cancel()
        }
    }

    override fun createPresenter(): AllPresenter {
        return ChangeEmailPresenter(
            this,
            activity as MeetingMapView,
            DependencyContainer.getMyLocalUserUseCase(),
            ChangeEmailUseCase(DependencyContainer.userService).also {
                // The use case is passed to wireModel before the presenter receives it.
                DependencyContainer.wireModel(it)
            }
        )
    }
}
