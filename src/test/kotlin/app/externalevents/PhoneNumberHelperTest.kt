/*
 * Checks PhoneNumberHelper: findCountryId turns a number valid for the region into its national
 * digits as a Long, ignoring spaces and dashes, and gives null otherwise. findCountry picks from
 * the list the country whose code follows the plus sign. Its collaborators are silent proxies, and
 * both executors run inline.
 */
package app.externalevents

import org.junit.Rule
import com.prinora.fami.AppRestart
import app.core.ThreadExecutors
import app.core.Tracker
import app.core2.UserState
import com.prinora.domain.entity.Country
import java.lang.reflect.Proxy
import java.util.concurrent.Executor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The phone number screen's next button and country detection rest on these answers. */
@RunWith(RobolectricTestRunner::class)
class PhoneNumberHelperTest {
    @get:Rule val restart = AppRestart()


    private fun <T> silent(type: Class<T>): T =
        type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, _, _ -> null })

    private val helper = PhoneNumberHelper(RuntimeEnvironment.getApplication(), silent(UserState::class.java),
        silent(Tracker::class.java), ThreadExecutors(Executor { it.run() }, Executor { it.run() }))

    @Test
    fun aNumberIsAcceptedOnlyWhenValidForTheCountry() {
        assertEquals(612345678L, helper.findCountryId("612 34-56 78", "ES"))
        assertNull(helper.findCountryId("12345", "ES"))
        // Separators alone leave no digits to parse, so the answer is null.
        assertNull(helper.findCountryId(" ( ) - ", "ES"))
    }

    @Test
    fun anInternationalPrefixPicksItsCountry() {
        val spain = Country("ES", "34", "Spain")
        val uk = Country("GB", "44", "United Kingdom")
        assertEquals(uk, helper.findCountry("+44 7911 123456", listOf(spain, uk)))
        // Without a leading plus there is no prefix, so no country is picked even though the
        // digits would fit one.
        assertNull(helper.findCountry("612345678", listOf(spain, uk)))
    }
}
