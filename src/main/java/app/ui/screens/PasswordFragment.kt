/*
 * Shows the password step of sign-in and lets a PasswordPresenter drive it. createPresenter builds
 * the login, verification-code and reset-password use cases, registers them with
 * DependencyContainer and passes them in, with the host activity as navigator. The presenter
 * changes the title and message through the show methods and reads the typed text through
 * getPassword. mode records whether the screen is in its WRONG state, the only state in which
 * tapping the message starts password recovery.
 */
package app.ui.screens

import app.navigation.view.CountryView
import app.presenter.AllPresenter
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import app.analytics.DependencyContainer
import app.core.Tracker
import app.image.dimen.getColor
import app.image.dimen.getString2
import app.nav.state.PasswordView
import app.presenter.BasePresenter
import app.presenter.MyUserSubscriber
import app.presenter.PasswordPresenter
import app.usecase.LoginUseCase
import app.usecase.ResetPasswordUseCase
import app.usecase.SendVerificationCodeUseCase
import com.prinora.fami.R
import com.prinora.maps.component.AutosizeEditText

class PasswordFragment : BaseLayoutFragment<AllPresenter>(), PasswordView {

    override fun getLayoutId() = R.layout.view_password
    /**
     * Starts as LOGIN; showErrorType moves it to WRONG, and nothing in this class sets it back.
     */
    override var mode: PasswordView.ViewTypes = PasswordView.ViewTypes.LOGIN
    override fun getViewName() = "PasswordView"

    lateinit var mEtPassword: AutosizeEditText
    lateinit var mTvTitle: TextView
    lateinit var mTvMessage: TextView

    /**
     * The host activity must be a CountryView or the cast throws. The login, verification and
     * reset use cases are built here and registered with the container; the rest come from its
     * factory calls.
     */
    public override fun createPresenter(): AllPresenter {
        with(DependencyContainer) {
            val navigator = activity as CountryView
            val loginUseCase = LoginUseCase(localStore(), userRepository(), sessionStore(), sessionUseCase())
            registerUseCase(loginUseCase)
            val sendVerificationCodeUseCase = SendVerificationCodeUseCase(userRepository())
            registerVerificationUseCase(sendVerificationCodeUseCase)
            val updateMyLocalUserUseCase = updateMyLocalUserUseCase()
            val getMyLocalUserUseCase = getMyLocalUserUseCase()
            val resetPasswordUseCase = ResetPasswordUseCase(localStore(), userRepository(), sessionStore(), sessionUseCase())
            registerUseCase(resetPasswordUseCase)
            return app.presenter.PasswordPresenter(
                    this@PasswordFragment,
                    navigator,
                    loginUseCase,
                    sendVerificationCodeUseCase,
                    updateMyLocalUserUseCase,
                    getMyLocalUserUseCase,
                    resetPasswordUseCase,
                    createPermissionHelper(),
                    createSyncAgendaContactsUseCase(),
                    getAllRemoteRelationshipsUseCase(),
                    getAllRemoteLiveRelationshipsUseCase())
        }
    }

    override fun getPassword(): String {
        return mEtPassword.text.toString()
    }

    override fun showCreateNewPassword() {
        mTvTitle.setText(R.string.signin_label_create_new_password)
        mTvMessage.visibility = View.GONE
    }

    override fun showEnterPasswordPrompt() {
        mTvTitle.setText(R.string.login_label_enter_password)
        mTvMessage.visibility = View.GONE
    }

    override fun showNewPasswordTitle() {
        mTvTitle.setText(R.string.login_label_create_password)
        mTvMessage.visibility = View.GONE
    }

    override fun showIncorrectPassword() {
        mTvTitle.setText(R.string.login_label_password_incorrect_default)
        val context = mTvMessage.context
        val recoverPassword = getString2(R.string.login_button_recover_password)
        // The link colour and bold are both applied to the same range of the message.
        val styles = arrayOf<CharacterStyle>(ForegroundColorSpan(getColor(R.color.bold_text_hyperlink)), StyleSpan(Typeface.BOLD))
        val resources = context.resources
        // Locate the placeholder so the inserted text can be styled
        val format = resources.getString(R.string.or_password)
        var start = format.indexOf("%s")
        if (start < 0) {
            // Falls back to the positional form when the plain placeholder is absent.
            start = format.indexOf("%1\$s")
        }
        val end = start + recoverPassword.length
        val spannable = SpannableString(resources.getString(R.string.or_password, recoverPassword))
        styles.forEach {
            spannable.setSpan(it, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        mTvMessage.text = spannable
        mTvMessage.visibility = View.VISIBLE
    }

    override fun showCreatePasswordPrompt() {
        mTvTitle.setText(R.string.login_label_create_password)
        mTvMessage.setText(R.string.pv_message_not_register_yet_type_default)
        mTvMessage.visibility = View.VISIBLE
    }

    /**
     * A wrong password turns the screen into its WRONG state, whose message offers recovery.
     */
    override fun showErrorType(type: PasswordView.ErrorType) {
        // type is not read: every error type leads to the incorrect-password state.
        mode = PasswordView.ViewTypes.WRONG
        showIncorrectPassword()
    }

    override fun clearPassword() {
        mEtPassword.setText("")
    }

    /**
     * While the screen is started, this presenter is the navigator's listener, and its
     * password-change handling runs again.
     */
    override fun onStart() {
        super.onStart()
        with(presenter as PasswordPresenter) {
            // this@with is the presenter itself, registered as the listener for the navigator's
            // next button.
            navigator.setNextClickListener(this@with)
            validate()
        }
    }

    override fun onStop() {
        super.onStop()
        with(presenter as PasswordPresenter) {
            // Detaching here keeps a stopped screen from getting next-button clicks.
            navigator.clearNextClickListener()
        }
    }

    override fun initView(v: View) {
        mEtPassword = v.findViewById(R.id.etPassword)
        mEtPassword.requestFocus()
        // Pressing the editor's enter key submits through the presenter.
        mEtPassword.setOnEditorEnterKey { (presenter as PasswordPresenter).submit() }
        mTvTitle = v.findViewById(R.id.tvTitle)
        mTvMessage = v.findViewById(R.id.tvMessage)
    }

    override fun onViewPaused() {
        // Each text change runs the presenter's validate.
        mEtPassword.autoCleanAfterTextChanged { (presenter as PasswordPresenter).validate() }
        mTvMessage.setOnClickListener {
            // Taps are ignored unless the presenter's view is in WRONG mode. In that mode a
            // recovery event is logged, loading is shown and the local user is fetched
            // asynchronously, with a MyUserSubscriber wrapping the presenter to receive the
            // result.
            if ((presenter as PasswordPresenter).view.mode == PasswordView.ViewTypes.WRONG) {
                with(presenter as PasswordPresenter) {
                    logger.track(Tracker.LogLevel.RECOVER_PASSWORD)
                    view.showLoading()
                    getMyLocalUserUseCase.getUserAsync(MyUserSubscriber(this))
                }
            }
        }
    }
}
