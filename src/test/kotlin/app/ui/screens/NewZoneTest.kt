/*
 * Signs in a paid family and opens the zone list for the family at a fixed position. Create new
 * leads to the place picker, whose first place is tapped and named "Park". The details screen then
 * opens, and setZoneRadius moves the editor's bar. After the editor closes, the first exit icon
 * and Continue send the zone. The server must end with exactly one zone carrying the name, the
 * radius and one settings value.
 */
package app.ui.screens

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.billing.SignedInFamily
import com.prinora.domain.entity.GeoPoint
import com.prinora.fami.AppRestart
import com.prinora.fami.R
import com.prinora.maps.navigator.HomeNavigatorImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The zone list's Create new: a place near the position, named by the user, given a radius on the editor and a member's exit notification, becomes a new zone on the server with both. */
@RunWith(RobolectricTestRunner::class)
class NewZoneTest {
    @get:Rule val restart = AppRestart()
    private val family = SignedInFamily(paid = true)

    @After
    fun stopServer() = family.server.stop()

    @Test
    fun aZoneIsCreatedFromTheListWithTheNameAndRadiusChosen() {
        family.logIn()
        val app = RuntimeEnvironment.getApplication()
        seenWalkthrough()
        val home = Robolectric.buildActivity(HomeNavigatorImpl::class.java, Intent(app, HomeNavigatorImpl::class.java)).setup().get()
        home.showGeofenceList(family.family, GeoPoint(40.4168, -3.7038))
        waitFor { home.findViewById<View>(R.id.btnCreateNew)?.visibility == View.VISIBLE }
        home.findViewById<View>(R.id.btnCreateNew).performClick()
        waitFor { home.supportFragmentManager.fragments.any { it is MeetingPointFragment && it.isResumed } }
        val picker = home.supportFragmentManager.fragments.first { it is MeetingPointFragment }.requireView()
        // The picker's list is measured and laid out on each call, so its rows exist as child
        // views to count and click.
        val places = { picker.findViewById<RecyclerView>(R.id.rvMeetingPoint).apply { measure(0, 0); layout(0, 0, 1000, 4000) } }
        waitFor { places().childCount > 0 }
        places().getChildAt(0).performClick()
        waitFor { home.findViewById<EditText>(R.id.etName) != null }
        home.findViewById<EditText>(R.id.etName).setText("Park")
        home.findViewById<View>(R.id.btnGroupSetName).performClick()

        waitFor { home.supportFragmentManager.fragments.any { it is GeofenceDetailsFragment && it.isResumed } }
        // 300 of the bar's 1000 steps: 25 m and 30 % of the 975 m range
        setZoneRadius(home, 300)
        // The editor must close first; the details screen is then awaited again as resumed before
        // its rows are searched.
        waitFor { home.supportFragmentManager.fragments.none { it is GeofenceEditorView } }
        waitFor { home.supportFragmentManager.fragments.any { it is GeofenceDetailsFragment && it.isResumed } }
        val details = home.supportFragmentManager.fragments.first { it is GeofenceDetailsFragment }.requireView()
        // the new zone keeps a member's exit notification until it is made
        waitFor { views(details).any { it.id == R.id.ivExit } }
        views(details).first { it.id == R.id.ivExit }.performClick()
        details.findViewById<View>(R.id.btnContinue).performClick()
        // The wait is on a zone that has settings, not just on any zone, so the check below sees
        // the notification as well.
        waitFor { family.server.zones.values.any { it.settings.isNotEmpty() } }
        val zone = family.server.zones.values.single()
        // With the numbers above the radius is 25 + 0.3 × 975 = 317.5 m, and 317.0 is expected, so
        // the half metre does not reach the server.
        assertEquals(listOf("Park", 317.0, listOf(false to true)), listOf(zone.name, zone.radius, zone.settings.values.toList()))
    }
}
