/*
 * Checks that editing an existing zone moves it to a place picked near the device. With a paid
 * family and one zone, the home map must first place my marker at a device fix set after the
 * activity is built. The zone list is then opened around a different point, and the zone's
 * details, its edit screen and the first place offered are clicked in that order. The test watches
 * the server's zone record until its name becomes the picked place's title, then checks that its
 * centre left the list's point, that no second zone appeared and that the details screen is back.
 * The lists are measured and laid out by hand so RecyclerView creates rows to click.
 */
package app.ui.screens

import android.Manifest
import android.content.Intent
import android.location.Location
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.DependencyContainer
import app.billing.SignedInFamily
import app.presenter.MapPresenter
import com.prinora.data.network.query.GetRelationshipQuery
import com.prinora.domain.entity.Relationship
import app.billing.createZone
import com.google.android.gms.location.LocationServices
import com.prinora.domain.entity.GeoPoint
import com.prinora.fami.AppRestart
import com.prinora.fami.R
import com.prinora.maps.navigator.HomeNavigatorImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A zone edited from its details screen: a place picked near the device becomes its name and centre on the server. */
@RunWith(RobolectricTestRunner::class)
class GeofenceDetailsFragmentTest {
    @get:Rule val restart = AppRestart()
    private val family = SignedInFamily(paid = true)
    /**
     * A getter, so each read asks Robolectric for the current application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun stopServer() = family.server.stop()

    @Test
    fun aZoneIsMovedToAPlacePickedNearTheDevice() {
        family.logIn()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        family.createZone()
        // the family as the app reads it back, with its zone
        val relationship = family.send(GetRelationshipQuery(GetRelationshipQuery.Variables(family.family.id.value), DependencyContainer.timeFormatter(),
            DependencyContainer.tracker)) as Relationship
        family.keep(relationship)
        seenWalkthrough()
        val home = Robolectric.buildActivity(HomeNavigatorImpl::class.java, Intent(app, HomeNavigatorImpl::class.java)).setup().get()
        // Set after the activity is built; the wait below on myMarker shows the fix reached the
        // map.
        LocationServices.setDeviceLocation(Location("gps").apply { latitude = 40.4153; longitude = -3.6845; accuracy = 10f })
        // the home map follows the device: my marker stands at its fix
        val map = home.supportFragmentManager.fragments.filterIsInstance<MapFragment>().single()
        waitFor { (map.presenter as MapPresenter).myMarker != null }
        // The list is opened at a point other than the device's, and its longitude -3.7038 must be
        // gone from the zone's centre at the end.
        home.showGeofenceList(relationship, GeoPoint(40.4168, -3.7038))
        waitFor { (home.findViewById<RecyclerView>(R.id.rvSafePoints)?.adapter?.itemCount ?: 0) > 0 }
        val list = home.findViewById<RecyclerView>(R.id.rvSafePoints)
        // Exact 1080 by 1920 specs make the list lay out its rows, so they can be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)); list.layout(0, 0, 1080, 1920)
        // The first view whose parent is the list itself is the first row.
        views(list).first { it.parent === list }.performClick()
        waitFor { home.findViewById<View>(R.id.btnEdit)?.visibility == View.VISIBLE }

        home.findViewById<View>(R.id.btnEdit).performClick()
        waitFor { (home.findViewById<RecyclerView>(R.id.rvMeetingPoint)?.adapter?.itemCount ?: 0) > 0 }
        val places = home.findViewById<RecyclerView>(R.id.rvMeetingPoint)
        // Zero specs mean unspecified size, and the 4000 px tall layout makes room for the first
        // place's row.
        places.measure(0, 0); places.layout(0, 0, 1000, 4000)
        val place = places.getChildAt(0)
        val name = place.findViewById<TextView>(R.id.tvTitle).text.toString()
        place.performClick()
        // single fails if there is not exactly one zone; the wait below relies on this same
        // record's name changing on the server.
        val zone = family.server.zones.values.single()
        waitFor { zone.name == name }
        assertEquals(name, zone.name)
        // the zone moved off its old centre and stays the only one
        assertFalse(zone.center.toString().contains("-3.7038"))
        assertEquals(1, family.server.zones.size)
        // back on the zone's screen
        waitFor { home.supportFragmentManager.fragments.any { it is GeofenceDetailsFragment && it.isResumed } }
    }
}
