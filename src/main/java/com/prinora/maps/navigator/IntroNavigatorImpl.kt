/*
 * Runs the intro screen. On creation it reads the phone-prefix country list from the launching
 * intent and finds the root layout. It then shows the intro fragment and passes the login or
 * register choice, with that country list, to the login flow. As its measured height it reports a
 * 0..1 progress derived from the root view's current height.
 */
package com.prinora.maps.navigator

import android.os.Bundle
import android.widget.LinearLayout
import app.navigation.view.MeasuredView
import app.ui.screens.IntroViewImpl
import app.nav.state.PhoneNumberView
import app.util.dpToPxInt
import app.util.readPhonePrefixCountries
import app.util.startLoginNavigator
import com.prinora.domain.entity.PhonePrefixCountries
import com.prinora.fami.R

class IntroNavigatorImpl : BaseNavigatorImpl(), MeasuredView {

    /**
     * Set in onCreate from the intent. openLogin and openRegister read it, so they must not run
     * before onCreate.
     */
    lateinit var mPhonePrefixCountries: PhonePrefixCountries
    lateinit var mRootView: LinearLayout

    override val measureHeight: Float get() = getSlideProgress()

    override fun onLayoutChanged() {}

    override fun refreshMeasure() {}

    override fun showInitialFragment() {
        addFragment(R.id.fl_container, IntroViewImpl())
    }

    // Maps the root view height between 536dp and 764dp onto a 0..1 range
    override fun getSlideProgress(): Float {
        val minVal = dpToPxInt(536)
        val maxVal = dpToPxInt(764)

        // Before the first layout pass the height is 0, which is below minVal and yields 0f.
        val current = mRootView.height
        // Example: if 536dp and 764dp convert to 1072px and 1528px, a height of 1300px gives (1300
        // - 1072) / 456 = 0.5, while 1000px gives 0 and 1600px gives 1.
        return when {
            current < minVal -> {
                0f
            }
            current > maxVal -> {
                1f
            }
            else -> {
                ((current - minVal).toFloat() / (maxVal - minVal))
            }
        }
    }

    override fun openLogin() {
        startLoginNavigator(
            PhoneNumberView.ViewTypes.LOGIN,
            mPhonePrefixCountries,
            null
        )
    }

    override fun openRegister() {
        startLoginNavigator(
            PhoneNumberView.ViewTypes.REGISTER,
            mPhonePrefixCountries,
            null
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPhonePrefixCountries = PhonePrefixCountries.readPhonePrefixCountries(intent)!!
        mRootView = findViewById(R.id.rootView)
    }
}
