/*
 * Starts the intro screen under Robolectric and checks its card carousel. The intent carries a
 * one-country phone-prefix list with Spain as the default. After setup the main looper is drained,
 * and then the pager is read. The first card is checked twice: in the argument its fragment was
 * built with, and in the text actually shown.
 */
package app.album.photos

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.util.putPhonePrefixCountries
import com.prinora.domain.entity.Country
import com.prinora.domain.entity.PhonePrefixCountries
import com.prinora.fami.AppRestart
import com.prinora.fami.R
import com.prinora.maps.navigator.IntroNavigatorImpl
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CardsPagerAdapterTest {
    @get:Rule val restart = AppRestart()

    /** The intro's carousel holds its four cards and shows the first card's message. */
    @Test
    fun introCarouselShowsTheFirstCard() {
        val spain = Country("ES", "34", "Spain")
        val intent = Intent(RuntimeEnvironment.getApplication(), IntroNavigatorImpl::class.java)
            .putPhonePrefixCountries(PhonePrefixCountries(listOf(spain), spain))
        val intro = Robolectric.buildActivity(IntroNavigatorImpl::class.java, intent).setup().visible().get()
        // Runs the tasks posted to the main thread during setup, so the pager's pages have their
        // views before they are read.
        shadowOf(Looper.getMainLooper()).idle()
        val pager = intro.findViewById<ViewPager>(R.id.vpCards)
        // Fails if a card is added to the carousel or removed from it.
        assertEquals(4, pager.adapter!!.count)
        val page = (pager.adapter as CardsPagerAdapter).getItem(0)
        assertEquals(intro.getString(R.string.login_carrousel_1st_label_default), page.requireArguments().getString("carrousel_message"))
        // Checks the rendered text, not only the argument, so the fragment must actually copy the
        // message into its view.
        assertEquals(intro.getString(R.string.login_carrousel_1st_label_default), pager.findViewById<TextView>(R.id.tvSubtitle).text.toString())
    }
}
