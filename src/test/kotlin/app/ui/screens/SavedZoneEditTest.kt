/*
 * Drives a paid family's saved zone end to end on the home screen: sign in, create a zone, open
 * the zone list, open the first zone's details, set the radius through the editor, then tap the
 * entry icon. Between steps it polls with waitFor and reads the server's single zone object
 * directly, so each check sees what the app sent. The details lambda from setZoneRadius finds the
 * list again on every call, so it still works after the details screen is reopened following the
 * back press.
 */
package app.ui.screens

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.DependencyContainer
import app.billing.SignedInFamily
import app.billing.createZone
import com.prinora.data.network.query.GetRelationshipQuery
import com.prinora.domain.entity.GeoPoint
import com.prinora.domain.entity.Relationship
import com.prinora.fami.AppRestart
import com.prinora.fami.R
import com.prinora.maps.navigator.HomeNavigatorImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** A saved zone's details: the radius set on the editor and a member's entry notification reach the server and stay on the screen. */
@RunWith(RobolectricTestRunner::class)
class SavedZoneEditTest {
    @get:Rule val restart = AppRestart()
    private val family = SignedInFamily(paid = true)

    @After
    fun stopServer() = family.server.stop()

    @Test
    fun aSavedZonesRadiusAndAMembersEntryNotificationAreSaved() {
        family.logIn()
        family.createZone()
        val relationship = family.send(GetRelationshipQuery(GetRelationshipQuery.Variables(family.family.id.value), DependencyContainer.timeFormatter(),
            DependencyContainer.tracker)) as Relationship
        family.keep(relationship)
        seenWalkthrough()
        val home = Robolectric.buildActivity(HomeNavigatorImpl::class.java, Intent(RuntimeEnvironment.getApplication(), HomeNavigatorImpl::class.java)).setup().get()
        home.showGeofenceList(relationship, GeoPoint(40.4168, -3.7038))
        // The list is measured and laid out on every read because a RecyclerView creates its child
        // views only during layout. Without this, childCount stays 0 under Robolectric.
        val list = { home.findViewById<RecyclerView>(R.id.rvSafePoints).apply { measure(0, 0); layout(0, 0, 1080, 1920) } }
        waitFor { home.findViewById<RecyclerView>(R.id.rvSafePoints) != null && list().childCount > 0 }
        list().getChildAt(0).performClick()
        waitFor { home.supportFragmentManager.fragments.any { it is GeofenceDetailsFragment && it.isResumed } }
        val details = setZoneRadius(home, 500)
        val zone = family.server.zones.values.single()
        // The wait ends once the stored radius moves off 150.0, and then the exact value is
        // checked: progress 500 on the bar is expected to reach the server as 512.0.
        waitFor { zone.radius != 150.0 }
        assertEquals(512.0, zone.radius, 0.0)

        waitFor { home.supportFragmentManager.fragments.any { it is GeofenceDetailsFragment && it.isResumed } }
        waitFor { views(details()).any { it.id == R.id.ivEnter } }
        views(details()).first { it.id == R.id.ivEnter }.performClick()
        // Polls until the server holds any member setting for the zone. After the single tap on
        // the entry icon, exactly one entry is expected, the pair true to false.
        waitFor { zone.settings.isNotEmpty() }
        assertEquals(listOf(true to false), zone.settings.values.toList())
        // the screen shows the switch on, with no error, and so does the zone opened again
        val entryOn = { shadowOf(views(details()).first { it.id == R.id.ivEnter }.let { it as ImageView }.drawable).createdFromResId ==
            R.drawable.ic_select_member_notification_on }
        // An error toast also ends the wait, so the assertNull below fails with the toast present
        // instead of timing out.
        waitFor { entryOn() || ShadowToast.getLatestToast() != null }
        assertNull(ShadowToast.getLatestToast())
        // Back returns to the zone list. Reopening the first zone builds the details again, and
        // the entry icon must still read as on.
        home.onBackPressed()
        waitFor { home.findViewById<RecyclerView>(R.id.rvSafePoints) != null && list().childCount > 0 }
        list().getChildAt(0).performClick()
        waitFor { home.supportFragmentManager.fragments.any { it is GeofenceDetailsFragment && it.isResumed } && views(details()).any { it.id == R.id.ivEnter } }
        assertTrue(entryOn())
    }
}
