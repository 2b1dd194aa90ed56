/*
 * Checks that a paying user reaches a group's safe zones from its map with the device's position
 * as the zones' location. The device fix is set through LocationServices before logIn and before
 * the activity is built. The group is created and kept, then its map is opened with
 * showMapForRelationship. Clicking the panel's safe-zone widget must add a GeofenceListFragment
 * whose arguments hold the group and the fix as a GeoPoint.
 */
package app.presenter

import android.Manifest
import android.content.Intent
import android.location.Location
import app.analytics.DependencyContainer
import app.billing.SignedInFamily
import app.map.details.widget.RelationshipPanel
import app.ui.screens.GeofenceListFragment
import app.ui.screens.MapFragment
import app.ui.screens.waitFor
import com.google.android.gms.location.LocationServices
import com.prinora.data.network.query.CreateRelationshipMutation
import com.prinora.data.network.query.entity.RelationshipExtraData
import com.prinora.domain.entity.GeoPoint
import com.prinora.domain.entity.Relationship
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
import org.robolectric.Shadows.shadowOf

/** A paying user opens a group's safe zones from its map, around where the device is. */
@RunWith(RobolectricTestRunner::class)
class SafeZonesFromMapTest {
    @get:Rule val restart = AppRestart()
    /**
     * Paid, so the safe-zone widget opens the zones list, where a free user would get the plan
     * screen.
     */
    private val signedIn = SignedInFamily(paid = true)

    @After
    fun stopServer() = signedIn.server.stop()

    @Test
    fun theGroupsSafeZoneActionOpensItsZonesAtTheDevicesPosition() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The fix's latitude and longitude are the exact values the list's location argument must
        // carry.
        LocationServices.setDeviceLocation(Location("gps").apply { latitude = 40.423; longitude = -3.692; accuracy = 10f })
        signedIn.logIn()
        val group = signedIn.send(CreateRelationshipMutation(CreateRelationshipMutation.Variables(listOf("+34600000002"), "group", RelationshipExtraData("Casa")),
            DependencyContainer.timeFormatter(), DependencyContainer.tracker, emptyList())) as Relationship
        signedIn.keep(group)
        val home = Robolectric.buildActivity(HomeNavigatorImpl::class.java, Intent(app, HomeNavigatorImpl::class.java)).setup().get()
        val map = home.supportFragmentManager.fragments.filterIsInstance<MapFragment>().single()
        // onError rethrows, so a failure to show the group's map fails the test.
        home.showMapForRelationship(group.id.value, object : app.image.loader.ResultCallback<Unit> {
            override fun onSuccess(value: Unit) {}
            override fun onError(exception: Throwable) = throw exception
        }, null, null)
        var panel: RelationshipPanel? = null
        // Waits until the panel shows meetingPointWidget, the sign it was rebuilt for the group,
        // and stores the panel for the click below.
        waitFor { map.view!!.findViewById<RelationshipPanel>(R.id.mapWolaDetailsToolbar)?.also { panel = it }?.meetingPointWidget != null }

        panel!!.meetingPointWidget!!.performClick()
        waitFor { home.supportFragmentManager.fragments.any { it is GeofenceListFragment } }
        val zones = home.supportFragmentManager.fragments.first { it is GeofenceListFragment }
        // The relationship passes as a Serializable argument, so it is read back and compared by
        // id.
        assertEquals(group.id, (zones.requireArguments().getSerializable("arg_relationship") as Relationship).id)
        // GeoPoint comparison is exact, so the fix must pass through without rounding.
        assertEquals(GeoPoint(40.423, -3.692), zones.requireArguments().getSerializable("arg_location"))
    }
}
