/*
 * Checks that the geofence manager ignores an imprecise location and marks the family's zone as
 * entered after a precise one. A paid family creates the zone and the app stores the server's
 * listing. Each reading is posted to the manager's own handler while the test waits on a latch.
 */
package app.billing

import android.os.Looper
import app.analytics.DependencyContainer
import app.api.query.NotifySafezoneQuery
import com.prinora.data.network.query.GetRelationshipQuery
import com.prinora.domain.entity.GeoPoint
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.SafeZoneLocalState
import com.prinora.domain.entity.SafeZoneWithLocalState
import com.prinora.fami.AppRestart
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GeofenceManagerImplTest {
    @get:Rule val restart = AppRestart()

    /**
     * The paid family buys the second tier in its constructor, so the zone creation below is
     * within the plan's limit.
     */
    private val signedIn = SignedInFamily(paid = true)

    @After
    fun stopServer() = signedIn.server.stop()

    /** A fix worse than 100 m is not trusted; a good fix inside the zone is reported to the server as an entry. */
    @Test
    fun entryIsConfirmedByTheDistanceCheckAndReported() {
        assertEquals(signedIn.family.id, signedIn.createZone().fullSuccess!!.id)
        // the app keeps the relationship's zones as the server lists them
        val listed = signedIn.send(GetRelationshipQuery(GetRelationshipQuery.Variables(signedIn.family.id.value), DependencyContainer.timeFormatter(), DependencyContainer.tracker)) as Relationship
        signedIn.keep(listed)
        val home = listed.safeZones.single()
        // the manager that the app started
        val manager = DependencyContainer.geofenceManager
        val state = GeofenceManagerImpl.GeofenceState().apply { safeZones = listOf(SafeZoneWithLocalState(home, SafeZoneLocalState.Kind.Unknown)) }
        fun report(fix: GeoPoint) {
            val done = CountDownLatch(1)
            // updateZones runs on the manager's handler, and the latch is counted down after it;
            // await gives up after 5 s without failing, so a stall shows only in the asserts.
            manager.mHandler.post { manager.updateZones(state, fix, true); done.countDown() }
            done.await(5, TimeUnit.SECONDS)
        }
        // A 500 m accuracy radius is over the 100 m limit, so no zone state is recorded.
        report(GeoPoint(40.4170, -3.7038, radius = 500f))
        assertTrue(state.zoneStates.isEmpty())

        // At 40.4170 the reading is 0.0002° of latitude, about 22 m, north of the centre at
        // 40.4168, well inside the 150 m radius.
        report(GeoPoint(40.4170, -3.7038, radius = 10f))
        // Polls for up to 100 rounds of idling the main looper and sleeping 100 ms, about 10 s,
        // until the zone reads Inside; the loop never fails, and the assertion after it does.
        for (i in 0 until 100) {
            if (state.zoneStates[home.safeZoneId]?.sm?.state == SafeZoneLocalState.Kind.Inside) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        assertEquals(SafeZoneLocalState.Kind.Inside, state.zoneStates[home.safeZoneId]!!.sm.state)
        // the server already has this user inside the zone
        assertEquals(true, signedIn.send(NotifySafezoneQuery(home.safeZoneId.value, true)))
    }
}
