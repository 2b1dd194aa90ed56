/*
 * Shows SplashView and routes to home, intro or login when openHome, openIntro or openLogin is
 * called, each starting the next screen and then finishing this one. onCreate takes a verification
 * code from a reset-password deep link and hands it to the fragment as an argument. It also
 * forwards a chat relationship extra to the home navigator.
 */
package com.prinora.maps.navigator

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatDelegate
import app.navigation.view.PhoneView
import app.ui.screens.SplashView
import app.nav.state.PhoneNumberView
import app.util.startHomeNavigator
import app.util.startIntroNavigator
import app.util.startLoginNavigator
import com.prinora.domain.entity.PhonePrefixCountries
import com.prinora.domain.entity.Relationship
import com.prinora.fami.R

class SplashNavigatorImpl : BaseNavigatorImpl(), PhoneView {

    /**
     * Set only from a deep link whose last path segment is reset-password, and null otherwise.
     */
    private var verificationCode: String? = null

    override fun openHome() {
        startHomeNavigator()
        finish()
    }

    override fun showInitialFragment() {

    }

    override fun openIntro(phonePrefixCountries: PhonePrefixCountries) {
        startIntroNavigator(phonePrefixCountries, false)
        finish()
    }

    override fun openLogin(verificationCode: String, phonePrefixCountries: PhonePrefixCountries) {
        // The code passed on is the field read in onCreate, so it is null unless the activity came
        // from a reset-password link.
        startLoginNavigator(
            PhoneNumberView.ViewTypes.LOGIN,
            phonePrefixCountries,
            this.verificationCode
        )
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        val uri: Uri? = intent?.data

        // equals with ignoreCase false is an exact, case-sensitive match, and a null last segment
        // never matches.
        if (uri != null && uri.lastPathSegment.equals("reset-password", false)) {
            // A link without a code parameter leaves verificationCode null, so the fragment gets
            // no arguments.
            verificationCode = uri.getQueryParameter("code")
        }

        val splashView = SplashView()
        verificationCode?.let {
            val bundle = Bundle()
            bundle.putString("verification_code", it)
            splashView.arguments = bundle
        }
        addFragment(R.id.fl_container, splashView)

        // Casting to the nullable Relationship? turns a missing extra into null instead of
        // throwing.
        val relationship = intent.getSerializableExtra("chat_relationship") as Relationship?

        if (relationship != null) {
            // The home activity is addressed by class name. This activity is not finished here, so
            // the splash fragment added above still runs its routing.
            val startChatIntent = Intent().setClassName(this, "com.prinora.maps.navigator.HomeNavigatorImpl")
            startChatIntent.putExtra("chat_relationship", relationship)
            startActivity(
                startChatIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            )
        }
    }
}
