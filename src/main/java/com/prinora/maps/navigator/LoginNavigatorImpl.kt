/*
 * Hosts the login and registration flow in one activity. It starts with phone-number entry, or
 * with the verification-code screen when the intent carries a code. Later steps (password, name,
 * email, profile picture, verification) slide into fl_container on the "login_backstack" back
 * stack. A shared Next button and privacy checkbox forward to whichever PickerCallback the current
 * step registered through setNextClickListener. Country data is re-read from the intent on each
 * request. Granted permissions reopen the camera or gallery.
 */
package com.prinora.maps.navigator

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import app.externalevents.PermissionHelper
import app.image.dimen.getString2
import app.navigation.view.CountryView
import app.navigation.view.PhotoView2
import app.ui.screens.EmailView
import app.ui.screens.NameFragment
import app.ui.screens.PasswordFragment
import app.ui.screens.PhoneNumberFragment
import app.ui.screens.ProfilePictureFragment
import app.ui.screens.VerificationCodeFragment
import app.nav.state.PasswordView
import app.nav.state.PhoneNumberView
import app.dialog.WebBrowserDialog
import app.util.readPhonePrefixCountries
import app.util.startHomeNavigator
import app.util.startIntroNavigator
import com.prinora.domain.entity.Country
import com.prinora.domain.entity.PhonePrefixCountries
import com.prinora.fami.R
import com.prinora.maps.component.StyledCheckBox

class LoginNavigatorImpl : ImageNavigatorImpl(), CountryView, PermissionHelper.PermissionCallback {

    private val layoutId = R.layout.navigator_login
    private var nextButton: Button? = null
    private var privacyPolicyCheckBox: StyledCheckBox? = null
    /**
     * Callback of the current step. After clearNextClickListener it is null, and Next clicks and
     * checkbox changes then do nothing.
     */
    private var nextOnClick: CountryView.PickerCallback? = null

    override val layoutResId: Int get() {
        return layoutId
    }

    override fun showInitialFragment() {
        val verificationCode = intent.getStringExtra("LoginNavigatorImpl.verificationCode")

        // The branch tests hasExtra rather than the value. An extra present with a null value
        // still reaches showVerificationCode(null), which adds the fragment without arguments.
        if (intent.hasExtra("LoginNavigatorImpl.verificationCode")) {
            showVerificationCode(verificationCode)
        } else if (!viewsInitialized) {
            // The launching intent must carry view_type, because casting a missing (null) extra to
            // this non-null enum type throws.
            val viewType = intent.getSerializableExtra("view_type") as PhoneNumberView.ViewTypes
            val phoneNumberFragment = PhoneNumberFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("view_type", viewType)
                }
            }
            addFragment(R.id.fl_container, phoneNumberFragment)
            viewsInitialized = true
        }
        // Either view may be absent from the inflated layout. Its field then stays null and its
        // listener below is never set.
        findViewById<Button?>(R.id.btnNext)?.let {
            nextButton = it
        }

        findViewById<StyledCheckBox>(R.id.cbAcceptPrivacyPolicies)?.let {
            privacyPolicyCheckBox = it
        }

        setNextButtonVisible(true)

        // Next submits the current step, while toggling the checkbox only asks that step to
        // revalidate.
        nextButton?.setOnClickListener {
            nextOnClick?.submit()
        }
        privacyPolicyCheckBox?.setOnCheckedChangeListener { _, _ ->
            nextOnClick?.validate()
        }

    }

    override fun isPrivacyPolicyChecked(): Boolean {
        // A missing checkbox counts as unchecked.
        return privacyPolicyCheckBox?.isChecked ?: false
    }

    override fun showPasswordView(viewType: PasswordView.ViewTypes, verificationCode: String?) {
        val passwordFragment = PasswordFragment().apply {
            arguments = Bundle().apply {
                putSerializable("view_type", viewType)
                verificationCode?.let {
                    putSerializable("verification_code", it)
                }
            }
        }
        addFragmentWithSlide(R.id.fl_container, passwordFragment, "login_backstack")
    }

    override fun showNameView() {
        val nameFragment = NameFragment()
        addFragmentWithSlide(R.id.fl_container, nameFragment, "login_backstack")
    }

    override fun setNextButtonVisible(visible: Boolean) {
        nextButton?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Each call re-parses the intent, and the !! throws if the intent holds no country data.
     */
    override fun getDefaultCountry(): Country = PhonePrefixCountries.readPhonePrefixCountries(intent)!!.default

    override fun setNextClickListener(nextOnClick: CountryView.PickerCallback) {
        this.nextOnClick = nextOnClick
    }

    override fun showProfilePictureView() {
        addFragmentWithSlide(R.id.fl_container, ProfilePictureFragment(), "login_backstack")
    }

    override fun getCountries(): List<Country> = PhonePrefixCountries.readPhonePrefixCountries(intent)!!.countries

    /**
     * Null hides the checkbox entirely (GONE). Otherwise the text may hold links, which
     * LinkMovementMethod makes clickable; the transparent highlight hides the tap flash.
     */
    override fun setPrivacyPolicyText(text: CharSequence?) {
        privacyPolicyCheckBox?.apply {
            if (text == null) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                setText(text)
                movementMethod = LinkMovementMethod.getInstance()
                highlightColor = Color.TRANSPARENT
            }
        }
    }

    override fun showTerms() {
        val dialog = WebBrowserDialog(this, getString2(R.string.url_terms))
        dialog.show()
    }

    override fun openHome() {
        // finishAffinity closes this activity and those below it in the task with the same
        // affinity before home starts, so back does not return to login.
        finishAffinity()
        startHomeNavigator()
    }

    override fun addProfileImageListener(profileImageListener: PhotoView2.PhotoCallback) {
        setPhotoCallback(profileImageListener)
    }

    override fun sendPasswordRecoveryEmail() {
        val emailRecipient = getString(R.string.email_recover_pass_recipient_default)
        val emailTitle = getString(R.string.email_recover_pass_title)
        // ACTION_SENDTO with a mailto: URI targets email handlers. The subject goes in
        // EXTRA_SUBJECT, and the chooser gets an empty title.
        val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$emailRecipient"))
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailTitle)
        startActivity(Intent.createChooser(emailIntent, ""))
    }

    override fun onPermissionsGranted(permissions: List<String>) {
        // Each granted permission is handled in turn, and permissions other than these two are
        // ignored.
        permissions.forEach { permission ->
            when (permission) {
                Manifest.permission.CAMERA -> openCamera(true)
                Manifest.permission.READ_EXTERNAL_STORAGE -> openGallery(true)
            }
        }
    }

    override fun showVerificationCode(code: String?) {
        val verificationCodeFragment = VerificationCodeFragment().apply {
            // Without a code the fragment gets no arguments at all.
            code?.let {
                arguments = Bundle().apply {
                    putString("verification_code", it)
                }
            }
        }
        addFragmentWithSlide(R.id.fl_container, verificationCodeFragment, "login_backstack")
    }

    override fun clearNextClickListener() {
        this.nextOnClick = null
    }

    override fun showEmailView() {
        val emailFragment = EmailView()
        addFragmentWithSlide(R.id.fl_container, emailFragment, "login_backstack")
    }

    override fun onBackPressed() {
        // When the only back-stack entry is the verification screen, the intro navigator is
        // started before normal back handling runs. In every case the privacy text is then
        // cleared, which hides the checkbox.
        if (supportFragmentManager.backStackEntryCount == 1
            && supportFragmentManager.fragments[0] is VerificationCodeFragment
        ) {
            startIntroNavigator(
                PhonePrefixCountries.readPhonePrefixCountries(intent)!!,
                true
            )
        }
        onBackPressedDispatcher.onBackPressed()
        setPrivacyPolicyText(null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar(R.layout.toolbar_default, true)
    }

}
