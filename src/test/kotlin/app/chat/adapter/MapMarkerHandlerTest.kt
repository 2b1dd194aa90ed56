/*
 * Checks that `MapMarkerHandler` puts one marker per person on a real `GoogleMap`, placed where
 * that person's location document in Firestore says. Each person's position is written through a
 * transaction in the `locations` collection, keyed by msisdn. A handler is then created for that
 * person and its location updates are started. Markers are compared with the written points sorted
 * by user id, which is also the marker title. The test then waits for every handler's avatar to
 * reach the USER kind. `noThreadDies` wraps the whole test.
 */
package app.chat.adapter

import androidx.fragment.app.FragmentActivity
import app.alerts.RealtimeInfoUpdate
import app.analytics.DependencyContainer
import app.ui.screens.waitFor
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.firestore.FirebaseFirestore
import com.prinora.domain.entity.GeoPoint
import com.prinora.domain.entity.RealtimeInfo
import com.prinora.domain.entity.User
import com.prinora.fami.AppRestart
import com.prinora.fami.noThreadDies
import com.prinora.maps.helper.LifecycleActiveQueue
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MapMarkerHandlerTest {
    @get:Rule val restart = AppRestart()

    /** As the home map shows the family (HomeDataLoadedCallback): one marker per person, where their device last reported, even before the avatar loads, then with it. */
    @Test
    fun eachPersonGetsOneMarkerAtTheirDevicesPosition() = noThreadDies {
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The queue is tied to the activity's lifecycle, and every handler shares it.
        val queue = LifecycleActiveQueue().apply { attachTo(screen.lifecycle, DependencyContainer.tracker, "MapView") }
        var map: GoogleMap? = null
        MapView(screen).getMapAsync { map = it }
        // The map must exist before any handler is created, because each handler receives `map`.
        waitFor { map != null }
        val firestore = FirebaseFirestore.getInstance()
        val handlers = mutableListOf<MapMarkerHandler>()
        val family = mapOf(User("u1", "+34600000001", "Ana") to GeoPoint(40.4168, -3.7038), User("u2", "+34600000002", "Bea") to GeoPoint(41.3874, 2.1686))
        family.forEach { (user, at) ->
            // what each person's device publishes
            firestore.runTransaction(RealtimeInfoUpdate(firestore.collection("locations").document(user.msisdn), RealtimeInfo(RealtimeInfo.Activity.FOOT, at)))
            // `startLocationUpdates` is called right after each write, so a handler may start
            // before its document is stored.
            handlers += MapMarkerHandler(queue, 4, null, user, null, map).apply { startLocationUpdates() }
        }
        // The wait uses at least 2, and the equality check after it catches any extra marker.
        waitFor { map!!.markers.size >= 2 }
        // The family map is in id order (u1, u2), and the markers are sorted by title, so the two
        // lists line up.
        assertEquals(family.map { (user, at) -> user.id to LatLng(at.latitude, at.longitude) }, map!!.markers.map { it.title to it.position }.sortedBy { it.first })
        // then each marker's placeholder gives way to the person's initials, and no thread dies drawing them
        waitFor { handlers.all { it.markerRenderer.avatarState.type == AvatarRenderer.AvatarState.Kind.USER } }
    }
}
