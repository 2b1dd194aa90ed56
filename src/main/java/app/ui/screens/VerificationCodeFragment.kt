/*
 * Runs the verification code entry screen, where every change to the code field asks
 * VerificationPresenter to validate it. The text below the field starts as a resend link. Once the
 * presenter's attemptCount reaches 2, the same tap logs a contact event and triggers a password
 * recovery email instead, and showContactPrompt rewords the text to match. onResume hands the
 * navigator's next button to the presenter, and onPause clears it before the base pause runs.
 */
package app.ui.screens

import app.navigation.view.CountryView
import app.presenter.AllPresenter
import android.graphics.Typeface
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import app.analytics.DependencyContainer
import app.core.Tracker
import app.image.dimen.getColor
import app.image.dimen.getString2
import app.nav.state.VerificationView
import app.presenter.BasePresenter
import app.presenter.MyUserHandler
import app.presenter.VerificationPresenter
import app.usecase.CheckVerificationCodeUseCase
import app.usecase.SendVerificationCodeUseCase
import app.util.closeKeyboard
import com.prinora.fami.R
import com.prinora.maps.component.AutosizeEditText

class VerificationCodeFragment : PresenterFragment(), VerificationView {
    override fun getLayoutId() = R.layout.view_verification_code
    override fun getViewName() = "VerificationCodeView"

    override fun getVerificationCode(): String = mEtCode.text.toString()

    override fun setVerificationCode(verificationCode: String) {
        mEtCode.setText(verificationCode)
        mEtCode.closeKeyboard()
    }

    /**
     * Rebuilds the clickable text with the contact-us string, styled bold and in the
     * primary_purple colour, formatted into didnt_receive_mail.
     */
    override fun showContactPrompt(phoneNumber: String) {
        val greyTextColor = getColor(R.color.primary_purple)
        val boldStyle = StyleSpan(Typeface.BOLD)
        mTvSendEmailAgainOrContact.addClickableWithWrapper(
            context = mTvSendEmailAgainOrContact.context,
            dynamicString = getString2(R.string.login_button_contact_us),
            dynamicSpans = *arrayOf<CharacterStyle>(ForegroundColorSpan(greyTextColor), boldStyle),
            formatStringId = R.string.didnt_receive_mail
        )
    }

    override fun createPresenter(): AllPresenter {
        // Throws ClassCastException unless the host activity implements CountryView.
        val loginNavigator = activity as CountryView
        val sendVerificationCodeUseCase = DependencyContainer.run {
            SendVerificationCodeUseCase(environment()).wireTask()
        }
        val checkVerificationCodeUseCase = DependencyContainer.run {
            CheckVerificationCodeUseCase(environment()).wireTask()
        }
        val getMyLocalUserUseCase = DependencyContainer.schemaValidator()
        return VerificationPresenter(
            this, loginNavigator, sendVerificationCodeUseCase, checkVerificationCodeUseCase, getMyLocalUserUseCase
        )
    }

    /**
     * The listener is cleared before super.onPause, which mirrors onResume setting it after
     * super.onResume.
     */
    override fun onPause() {
        (presenter as VerificationPresenter).navigator.clearNextClickListener()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        val presenter = (this.presenter as VerificationPresenter)
        presenter.navigator.setNextClickListener(presenter)
        // Validation runs on resume, so the presenter's state reflects any code already in the
        // field.
        presenter.validate()
    }

    override fun onViewPaused() {
        mTvSendEmailAgainOrContact.setOnClickListener {
            val presenter = (presenter as VerificationPresenter)
            // Starting from 0, the first tap logs count 0 and raises it to 1, and the second logs
            // 1 and raises it to 2. Every later tap takes the contact branch.
            if (presenter.attemptCount >= 2) {
                presenter.logger.logEvent(Tracker.LogLevel.CONTACT_US_CLICKED)
                presenter.navigator.sendPasswordRecoveryEmail()
            } else {
                presenter.logger.logEventCount(Tracker.LogLevel.RESEND_CODE_CLICKED, presenter.attemptCount)
                presenter.attemptCount++
                presenter.view.showLoading()
                presenter.getMyLocalUserUseCase.fetchUserAsync(MyUserHandler(presenter))
            }
        }
        mEtCode.autoCleanAfterTextChanged { (presenter as VerificationPresenter).validate() }
    }

    override fun initView(view: View) {
        mEtCode = view.findViewById(R.id.etCode)
        mTvSendEmailAgainOrContact = view.findViewById(R.id.tvOr)
        // Focus starts on the code field. The link text is first built from the resend string,
        // styled bold and in the bold_text_hyperlink colour, inside or_password.
        mEtCode.requestFocus()
        mTvSendEmailAgainOrContact.addClickableWithWrapper(
            context = mTvSendEmailAgainOrContact.context,
            dynamicString = getString2(R.string.login_button_resend_email),
            dynamicSpans = *arrayOf<CharacterStyle>(
                ForegroundColorSpan(getColor(R.color.bold_text_hyperlink)),
                StyleSpan(Typeface.BOLD)
            ),
            formatStringId = R.string.or_password
        )
    }

    lateinit var mEtCode : AutosizeEditText
    lateinit var mTvSendEmailAgainOrContact : TextView
}
