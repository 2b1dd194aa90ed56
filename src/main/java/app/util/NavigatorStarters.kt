package app.util

import android.app.Activity
import android.content.Intent
import app.nav.state.PhoneNumberView
import app.navigation.view.ActivityView
import app.navigation.view.Navigator
import com.prinora.domain.entity.Country
import com.prinora.domain.entity.PhonePrefixCountries

// The navigators are named, not referenced, so a screen that starts another does not need it built.
private const val HOME_NAVIGATOR = "com.prinora.maps.navigator.HomeNavigatorImpl"
private const val INTRO_NAVIGATOR = "com.prinora.maps.navigator.IntroNavigatorImpl"
private const val LOGIN_NAVIGATOR = "com.prinora.maps.navigator.LoginNavigatorImpl"

private const val CODES = "phone_prefix_countries.codes"
private const val PREFIXES = "phone_prefix_countries.prefixes"
private const val NAMES = "phone_prefix_countries.names"

/** Each country travels as its code, prefix and name; the default country after the listed ones. */
fun Intent.putPhonePrefixCountries(phonePrefixCountries: PhonePrefixCountries): Intent {
    val all = phonePrefixCountries.countries + phonePrefixCountries.default
    putStringArrayListExtra(CODES, ArrayList(all.map { it.twoLetterCode }))
    putStringArrayListExtra(PREFIXES, ArrayList(all.map { it.prefix }))
    return putStringArrayListExtra(NAMES, ArrayList(all.map { it.name }))
}

/** Null when the intent carries no countries. */
fun PhonePrefixCountries.Companion.readPhonePrefixCountries(intent: Intent): PhonePrefixCountries? {
    val codes = intent.getStringArrayListExtra(CODES) ?: return null
    val prefixes = intent.getStringArrayListExtra(PREFIXES)!!
    val names = intent.getStringArrayListExtra(NAMES)!!
    val all = codes.indices.map { Country(codes[it], prefixes[it], names[it]) }
    return PhonePrefixCountries(all.dropLast(1), all.last())
}

fun Activity.startHomeNavigator() {
    startActivity(Intent().setClassName(this, HOME_NAVIGATOR))
}

/** [back] is set when the intro is reopened from login's first screen: the existing intro comes to the front. */
fun Activity.startIntroNavigator(phonePrefixCountries: PhonePrefixCountries, back: Boolean) {
    val intent = Intent().setClassName(this, INTRO_NAVIGATOR).putPhonePrefixCountries(phonePrefixCountries)
    if (back) intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
    startActivity(intent)
}

/** The verification code goes in only when there is one: login tests for the extra's presence. */
fun Activity.startLoginNavigator(viewType: PhoneNumberView.ViewTypes, phonePrefixCountries: PhonePrefixCountries, verificationCode: String?) {
    val intent = Intent().setClassName(this, LOGIN_NAVIGATOR).putPhonePrefixCountries(phonePrefixCountries)
    intent.putExtra("view_type", viewType)
    verificationCode?.let { intent.putExtra("LoginNavigatorImpl.verificationCode", it) }
    startActivity(intent)
}

/** Closes what the navigator shows, as its back key does (the screen on top, or the activity). */
fun ActivityView.notifyDefault() {
    if (this is Navigator) handleBackPress() else getActivity().onBackPressedDispatcher.onBackPressed()
}

@JvmName("notifyDefaultOf")
fun notifyDefault(navigator: ActivityView) = navigator.notifyDefault()

/** Screens that take text resize their window around the keyboard, the default for input. */
fun ActivityView.setDefault() =
    getActivity().window.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

/** Takes the focus off the field that holds it, once the keyboard is gone. */
fun call(navigator: ActivityView) {
    navigator.getActivity().currentFocus?.clearFocus()
}

/** Opens the fragment on top of what the navigator shows. */
fun Navigator.showFragment(fragment: androidx.fragment.app.Fragment) = navigateTo(fragment)

/** Goes back as the back key does. */
fun Navigator.navigateBack() {
    handleBackPress()
}
