/*
 * Checks the geofence path end to end against the stub server. A zone is created on the server,
 * and the family is read back through GetRelationshipQuery and kept. After login the manager loads
 * that zone. Setting the device location to the zone's center must then move the zone's local
 * state to Inside and get an entry recorded on the server for the user.
 */
package app.billing

import android.location.Location
import app.analytics.DependencyContainer
import app.ui.screens.signIn
import app.ui.screens.waitFor
import com.google.android.gms.location.LocationServices
import com.prinora.data.network.query.GetRelationshipQuery
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.SafeZoneLocalState
import com.prinora.fami.AppRestart
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GeofenceEnterTest {
    @get:Rule val restart = AppRestart()

    private val signedIn = SignedInFamily(paid = true)

    @After
    fun stopServer() = signedIn.server.stop()

    /** After login the manager fences the kept zones; the device entering one reaches the receiver, the zone's state and the server. */
    @Test
    fun enteringAFencedZoneIsReported() {
        signedIn.createZone()
        val listed = signedIn.send(GetRelationshipQuery(GetRelationshipQuery.Variables(signedIn.family.id.value), DependencyContainer.timeFormatter(), DependencyContainer.tracker)) as Relationship
        // Done before signIn, so the zone is already there when the manager loads after login.
        signedIn.keep(listed)
        val home = listed.safeZones.single()
        signIn(signedIn.server)
        val manager = DependencyContainer.geofenceManager
        // The location is set only once the manager holds the one zone.
        waitFor { manager.state.safeZones?.size == 1 }

        // The zone's exact center with 10 m accuracy, so the point is inside for any positive
        // radius.
        LocationServices.setDeviceLocation(Location("gps").apply { latitude = home.center.latitude; longitude = home.center.longitude; accuracy = 10f })
        waitFor { manager.state.zoneStates[home.safeZoneId]?.sm?.state == SafeZoneLocalState.Kind.Inside }
        // A separate wait, because the server gets the entry only after the local state has
        // changed.
        waitFor { signedIn.server.zones[home.safeZoneId.value]!!.states[signedIn.me.id!!] == "entry" }
    }
}
