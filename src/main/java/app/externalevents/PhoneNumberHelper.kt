/*
 * Parses, validates and normalises phone numbers with libphonenumber, which is loaded on a
 * background thread when the helper is built. The loaded PhoneNumberUtil is shared through
 * utilHolder, and utilHolder is also the lock around it. Every method that parses first calls
 * getPhoneNumberUtil, which blocks until loading has finished. normalizeCountry returns an E164
 * string, or "" for rejected input. findCountryId and findCountry return null instead. Both check
 * emptiness on the punctuation-stripped text from getCountryName but parse the original string.
 */
package app.externalevents

import android.content.Context
import android.telephony.TelephonyManager
import app.core.Tracker
import app.core.ThreadExecutors
import app.core2.CountryResolver
import app.core2.Placeholder
import app.core2.UserState
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber
import com.prinora.domain.entity.Country
import java.util.Locale

/**
 * Helper to work with phone numbers and country prefixes
 */
class PhoneNumberHelper(
    private val context: Context,
    private val sharedPreferencesHelper: UserState,
    private val tracker: Tracker,
    appExecutor: ThreadExecutors

) : CountryResolver {

    /**
     * Holds the util once it has been loaded in the background
     */
    private val utilHolder = UtilHolder()

    /**
     * Loading is posted to the background so construction does not wait for it. Callers wait
     * later, in getPhoneNumberUtil.
     */
    init {
        appExecutor.postToBackground {
            val util = PhoneNumberUtil.getInstance()
            // The write takes the same lock as the reader in getPhoneNumberUtil, so a polling
            // thread sees the assigned instance.
            synchronized(utilHolder) {
                utilHolder.phoneNumberUtil = util
            }
        }
    }

    /**
     * Checks a phone number against the SIM country, or the stored country if the SIM has none.
     * @param number possibly unnormalised phone number to be checked
     * @return empty if [number] is a number considered invalid or [number] in standard
     * international format
     */
    override fun normalizeCountry(
            number: String): String {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Locale.ROOT keeps the uppercasing of the ISO code the same whatever the device locale
        // is.
        var countryISO = tm.simCountryIso.uppercase(Locale.ROOT)
        // No SIM country: fall back to the stored country
        if (countryISO.isEmpty()) {
            // When the SIM reports no country, the stored country and its two-letter code must be
            // non-null, or !! throws NullPointerException.
            val country = sharedPreferencesHelper.country!!
            countryISO = country.twoLetterCode!!
        }

        val phoneUtil = getPhoneNumberUtil()
        val phoneNumber: PhoneNumber

        try {
            // countryISO is only the default region for numbers not written in international form.
            // A number starting with '+' carries its own country code.
            phoneNumber = phoneUtil.parse(number, countryISO)
            val phoneNumberType = phoneUtil.getNumberType(phoneNumber)

            var validPhone = (phoneNumberType == PhoneNumberUtil.PhoneNumberType.MOBILE
                    || phoneNumberType == PhoneNumberUtil.PhoneNumberType.FIXED_LINE_OR_MOBILE)

            // The accepted types are MOBILE, FIXED_LINE_OR_MOBILE, FIXED_LINE and PERSONAL_NUMBER.
            // Any other type, such as TOLL_FREE or UNKNOWN, returns "".
            validPhone =
                validPhone or ((phoneNumberType == PhoneNumberUtil.PhoneNumberType.FIXED_LINE) or (phoneNumberType == PhoneNumberUtil.PhoneNumberType.PERSONAL_NUMBER))

            if (!validPhone) {
                tracker.logMessage("PhoneNumberHelperImpl",
                        "Rejecting " + number + " because it's not a (potentially valid) phone")
                return ""
            }
        } catch (e: NumberParseException) {
            tracker.logMessage("PhoneNumberHelperImpl",
                    "Discarding input phone number '" + number + "' due to bad format")
            // Unparseable input also returns "", so callers cannot tell a malformed number from a
            // rejected type.
            return ""
        }

        var normalizedMsisdn = phoneNumber.rawInput
        // A number with no national number keeps its non-empty raw input, anything else is
        // formatted as E164
        if (phoneNumber.nationalNumber != 0L || !phoneNumber.hasRawInput() || normalizedMsisdn.isEmpty()) {
            // E164 is '+', then the country code, then the national number with no separators. For
            // example, a GB number gives a string starting with "+44".
            normalizedMsisdn = phoneUtil.format(phoneNumber, PhoneNumberFormat.E164)
        }
        return normalizedMsisdn
    }

    /**
     * Returns the parsed national number (the country code is excluded) as a Long. Returns null
     * when the stripped text is empty, the number is invalid or parsing fails.
     */
    override fun findCountryId(phoneNumber: String, countryTwoLetterCode: String?): Long? {
        if (getCountryName(phoneNumber).isEmpty()) {
            tracker.logMessage("PhoneNumberHelperImpl", "Number is empty")

            return null
        }
        try {
            val phoneUtil = getPhoneNumberUtil()
            // If countryTwoLetterCode is null, only numbers starting with '+' parse. Others throw
            // NumberParseException and end in null.
            var number = phoneUtil.parse(phoneNumber, countryTwoLetterCode)
            if (!phoneUtil.isValidNumber(number)) {
                tracker.logMessage("PhoneNumberHelperImpl", "Number not possible")
                return null
            }
            return number.nationalNumber
        } catch (e: NumberParseException) {
            tracker.logMessage(
                "PhoneNumberHelperImpl",
                "Could not parse phoneNumber $phoneNumber country: $countryTwoLetterCode"
            )
            return null
        }

    }

    /**
     * Strips the listed punctuation, so "(555) 123-4567" becomes "5551234567". Digits, letters and
     * '+' are kept.
     */
    override fun getCountryName(text: String): String {
        return text.replace("(", "")
            .replace("-", "")
            .replace(")", "")
            .replace(" ", "")
            .replace(".", "")
            .replace("*", "")
            .replace("#", "")
            .replace("'", "")
            .replace("\"", "")
    }

    override fun findCountry(phoneNumber: String, countryCodes: List<Country>): Country? {
        val parsingText = getCountryName(phoneNumber)
        try {
            if (!parsingText.isEmpty()) {
                val phoneUtil = getPhoneNumberUtil()
                // Parsing with a null region means only international numbers with a leading '+'
                // can succeed.
                val number = phoneUtil.parse(phoneNumber, null)
                if (phoneUtil.isValidNumber(number)) {
                    // The country calling code is compared as a string without '+', e.g. "44". The
                    // first matching entry in countryCodes wins, and no match gives null.
                    val prefix = number.countryCode.toString()
                    for (countryCode in countryCodes) {
                        if (countryCode.prefix == prefix) {
                            return countryCode
                        }
                    }
                }
            }
            return null
        } catch (e: NumberParseException) {
            tracker.logMessage("PhoneNumberHelperImpl", "Could not detect prefix in $phoneNumber")
            return null
        }
    }

    /**
     * Polls the holder every 20 ms until the background init has stored the util, blocking the
     * calling thread. An interruption is swallowed and polling goes on.
     */
    private fun getPhoneNumberUtil(): PhoneNumberUtil {
        var phoneNumberUtil: PhoneNumberUtil? = null
        while (phoneNumberUtil == null) {
            synchronized(utilHolder) { phoneNumberUtil = utilHolder.phoneNumberUtil }
            if (phoneNumberUtil == null) {
                try {
                    tracker.logMessage("PhoneNumberHelperImpl","Waiting for phone number util background initialisation")
                    Thread.sleep(20)
                } catch (e: InterruptedException) {
                }

            }
        }
        return phoneNumberUtil!!
    }

    /**
     * The holder object is both the container for the util and the monitor that guards it.
     */
    class UtilHolder(var phoneNumberUtil: PhoneNumberUtil? = null) : Placeholder()
}
