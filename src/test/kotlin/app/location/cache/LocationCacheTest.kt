/*
 * Checks LocationCache under Robolectric, with proxy fakes for its tracker and user state and with
 * the real fused location client, whose device location the tests set. A fix reaches listeners
 * only after start has run with fine location permission granted. The passive listener receives
 * fixes only while the active listener is registered, and after that listener is removed neither
 * list grows. With the permission denied, start delivers nothing.
 */
package app.location.cache

import org.junit.Rule
import com.prinora.fami.AppRestart
import android.Manifest
import android.location.Location
import android.os.Looper
import app.alerts.LocationAccessRepository
import app.core.Tracker
import app.core2.UserState
import app.externalevents.PermissionHelper
import app.image.loader.GeoPointListener
import app.realtime.EventDispatcher
import app.realtime.LocationModule
import com.google.android.gms.location.LocationServices
import com.prinora.domain.entity.GeoPoint
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocationCacheTest {
    @get:Rule val restart = AppRestart()


    /**
     * Any method called on the proxy returns null, and Proxy works only for interfaces; a method
     * with a primitive return type would throw when called, since null can't be unboxed.
     */
    private inline fun <reified T> fake(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, _, _ -> null } as T

    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new instance for each test, so each test gets its own cache.
     */
    private val cache = LocationCache(fake<Tracker>(), app, LocationServices.getFusedLocationProviderClient(app),
        PermissionHelper(app, fake<Tracker>(), fake<UserState>()), LocationAccessRepository(app, fake<UserState>()))

    /**
     * Sets the location the fused client reports and idles the main looper so the resulting
     * callbacks arrive before the caller asserts.
     */
    private fun deviceAt(latitude: Double, longitude: Double) {
        LocationServices.setDeviceLocation(Location("test").apply { this.latitude = latitude; this.longitude = longitude })
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun updatesReachListenersWhileOneWaitsAndPassiveOnesOnlyFollow() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val active = ArrayList<GeoPoint>()
        val passive = ArrayList<GeoPoint>()
        // Registered before any active listener and before start, so the fix at (1.0, 2.0) must
        // not reach it, as the next assertion checks.
        cache.registerPassiveListener(LocationModule.PassiveListener.GEOFENCE_MANAGER) { passive.add(it) }
        deviceAt(1.0, 2.0)
        assertEquals(emptyList<GeoPoint>(), passive)

        cache.addListener(EventDispatcher.EventType.WAKE_UP_SERVICE, object : GeoPointListener {
            override fun onLocationChanged(location: GeoPoint) { active.add(location) }
        })
        cache.start()
        deviceAt(40.0, -3.0)
        // the started updates begin with the fix the device already had
        assertEquals(listOf(GeoPoint(1.0, 2.0), GeoPoint(40.0, -3.0)), active)
        assertEquals(listOf(GeoPoint(1.0, 2.0), GeoPoint(40.0, -3.0)), passive)

        // Removal goes by event type, not by listener object.
        cache.removeListener(EventDispatcher.EventType.WAKE_UP_SERVICE)
        deviceAt(41.0, -4.0)
        // Both lists stay at their two fixes, so (41.0, -4.0) reached neither listener.
        assertEquals(2, active.size)
        assertEquals(2, passive.size)
    }

    @Test
    fun withoutLocationPermissionNothingStarts() {
        // The listener and start follow the same steps as in the other test; only the denied
        // permission differs, and the fix at (40.0, -3.0) must not arrive.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val active = ArrayList<GeoPoint>()
        cache.addListener(EventDispatcher.EventType.GEOFENCE_TRIGGER_WARMUP, object : GeoPointListener {
            override fun onLocationChanged(location: GeoPoint) { active.add(location) }
        })
        cache.start()
        deviceAt(40.0, -3.0)
        assertEquals(emptyList<GeoPoint>(), active)
    }
}
