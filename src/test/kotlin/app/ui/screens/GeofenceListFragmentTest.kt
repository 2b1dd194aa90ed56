/*
 * Checks that the family's one zone is listed from home and can be deleted from its details
 * screen. With a paid family signed in and its zone created, the family is read back and kept
 * before the home activity starts. The zone list is shown and laid out by hand, its single title
 * must read "Home", and the create button must be visible. Clicking the row opens the details,
 * whose delete button brings up a dialog; confirming it must empty the server's zones.
 */
package app.ui.screens

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.DependencyContainer
import app.billing.SignedInFamily
import com.prinora.data.network.query.GetRelationshipQuery
import com.prinora.domain.entity.Relationship
import app.billing.createZone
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
import org.robolectric.shadows.ShadowDialog

/** A family's safe zones listed from home: the zone's row opens its details, where it is deleted. */
@RunWith(RobolectricTestRunner::class)
class GeofenceListFragmentTest {
    @get:Rule val restart = AppRestart()
    /**
     * The paid plan allows the zone that createZone adds.
     */
    private val family = SignedInFamily(paid = true)
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun stopServer() = family.server.stop()

    @Test
    fun aZoneListedIsOpenedAndDeleted() {
        family.logIn()
        family.createZone()
        // the family as the app reads it back, with its zone
        val relationship = family.send(GetRelationshipQuery(GetRelationshipQuery.Variables(family.family.id.value), DependencyContainer.timeFormatter(),
            DependencyContainer.tracker)) as Relationship
        family.keep(relationship)
        val home = Robolectric.buildActivity(HomeNavigatorImpl::class.java, Intent(app, HomeNavigatorImpl::class.java)).setup().get()
        waitFor { true }
        home.showGeofenceList(relationship, GeoPoint(40.4168, -3.7038))
        waitFor { (home.findViewById<RecyclerView>(R.id.rvSafePoints)?.adapter?.itemCount ?: 0) > 0 }
        val list = home.findViewById<RecyclerView>(R.id.rvSafePoints)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)); list.layout(0, 0, 1080, 1920)
        // single requires exactly one row title, which matches the one zone created.
        val row = views(list).filterIsInstance<TextView>().single { it.id == R.id.tvTitle }
        assertEquals("Home", row.text.toString())
        // the family's owner may add zones: the create button shows
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.btnCreateNew).visibility)

        // Walks up the parents from the title to the view directly under the list, which is the
        // row; first throws if no parent qualifies.
        generateSequence(row as View) { it.parent as? View }.first { it.parent === list }.performClick()
        waitFor { home.findViewById<View>(R.id.btnDelete)?.visibility == View.VISIBLE }
        home.findViewById<View>(R.id.btnDelete).performClick()
        val confirm = ShadowDialog.getLatestDialog()
        // The confirm button is found by comparing its text with the common_ok string.
        views(confirm.window!!.decorView).filterIsInstance<TextView>().single { it.text == app.getString(R.string.common_ok) }.performClick()
        // The deletion reaches the server asynchronously, so the test waits for the zones map to
        // empty.
        waitFor { family.server.zones.isEmpty() }
        assertEquals(0, family.server.zones.size)
    }
}
