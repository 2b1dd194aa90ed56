/*
 * Checks that a signed-in family's safe zones are fenced again after a device boot. A zone is
 * created on the stub server, the family's relationship is fetched and kept, and the app is signed
 * in. Both boot broadcasts are then sent to the application, and the test waits for the geofence
 * manager's state to hold the zone. The stub server is stopped after each test.
 */
package com.prinora.maps.receivers

import android.content.Intent
import app.analytics.DependencyContainer
import app.billing.SignedInFamily
import app.billing.createZone
import app.ui.screens.signIn
import app.ui.screens.waitFor
import com.prinora.data.network.query.GetRelationshipQuery
import com.prinora.domain.entity.Relationship
import com.prinora.fami.AppRestart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BootBroadcastReceiverTest {
    @get:Rule val restart = AppRestart()

    private val signedIn = SignedInFamily(paid = true)

    @After
    fun stopServer() = signedIn.server.stop()

    /** Both boot broadcasts reach the receiver the manifest declares, and the kept safe zones are fenced again. */
    @Test
    fun afterABootTheKeptZonesAreFencedAgain() {
        signedIn.createZone()
        signedIn.keep(signedIn.send(GetRelationshipQuery(GetRelationshipQuery.Variables(signedIn.family.id.value), DependencyContainer.timeFormatter(), DependencyContainer.tracker)) as Relationship)
        signIn(signedIn.server)
        val app = RuntimeEnvironment.getApplication()
        for (action in listOf(Intent.ACTION_LOCKED_BOOT_COMPLETED, Intent.ACTION_BOOT_COMPLETED)) {
            // Before each broadcast is sent, its action must resolve to a BootBroadcastReceiver
            // among the registered receivers, so a missing intent filter fails here rather than as
            // a timeout in waitFor.
            assertTrue(shadowOf(app).getReceiversForIntent(Intent(action)).any { it is BootBroadcastReceiver })
            app.sendBroadcast(Intent(action))
        }
        waitFor { DependencyContainer.geofenceManager.state.safeZones?.size == 1 }
        assertEquals(listOf("Home"), DependencyContainer.geofenceManager.state.safeZones!!.map { it.safeZone.name.string })
    }
}
