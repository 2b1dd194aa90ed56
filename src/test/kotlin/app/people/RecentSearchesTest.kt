/*
 * Logs in a paid family, opens home on the map tab, opens the search and its search button, and
 * checks that no row reads U600000002 before anything is typed. After typing "U6", it taps the row
 * holding that text. It then reopens the search with no text and waits until a row with that text
 * shows again.
 */
package app.people

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.billing.SignedInFamily
import app.ui.screens.views
import app.ui.screens.waitFor
import com.prinora.fami.AppRestart
import com.prinora.fami.R
import com.prinora.maps.component.BottomNavBar
import com.prinora.maps.navigator.HomeNavigatorImpl
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The map's search keeps the person the user opened from it, and shows her among the recent searches when it opens again. */
@RunWith(RobolectricTestRunner::class)
class RecentSearchesTest {
    @get:Rule val restart = AppRestart()
    private val signedIn = SignedInFamily(paid = true)

    @After
    fun stopServer() = signedIn.server.stop()

    /** The rows' views as the list lays them out. */
    private fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return views(list).filterIsInstance<TextView>().filter { it.text.toString() == "U600000002" }
    }

    @Test
    fun aPersonOpenedFromTheSearchShowsAmongRecentSearches() {
        signedIn.logIn()
        val app = RuntimeEnvironment.getApplication()
        val home = Robolectric.buildActivity(HomeNavigatorImpl::class.java,
            Intent(app, HomeNavigatorImpl::class.java).putExtra("tab_section", BottomNavBar.NavButton.MAP)).setup().get()
        waitFor { home.findViewById<View>(R.id.clSearch) != null }
        home.findViewById<View>(R.id.clSearch).performClick()
        waitFor { home.findViewById<View>(R.id.llSearchButton) != null }
        val results = home.findViewById<RecyclerView>(R.id.rvResultList)
        home.findViewById<View>(R.id.llSearchButton).performClick()
        SignedIn.waitFor { false }
        // Before typing, no row may read U600000002.
        assertFalse(rows(results).isNotEmpty())

        home.findViewById<EditText>(R.id.etTextToSearch).setText("U6")
        var row: View? = null
        waitFor { rows(results).firstOrNull()?.also { row = it } != null }
        // Walks up from the text view through its parents to the view whose parent is the list,
        // the row's item view, and taps that; if there is no row or no such ancestor, first()
        // throws.
        generateSequence(row) { it.parent as? View }.first { it.parent === results }.performClick()

        // the search closes on the tap; the user opens it again, with no text
        waitFor { home.findViewById<View>(R.id.clSearch) != null }
        home.findViewById<View>(R.id.clSearch).performClick()
        // Each round clicks the search button if it exists and checks the list again, since either
        // may be missing while the search is reopening.
        waitFor {
            home.findViewById<View>(R.id.llSearchButton)?.performClick()
            home.findViewById<RecyclerView>(R.id.rvResultList)?.let { rows(it).isNotEmpty() } == true
        }
    }
}
