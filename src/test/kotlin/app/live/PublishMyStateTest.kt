/*
 * Tests how my state reaches locations/{msisdn} in Firestore: battery, position and detected
 * activity, and how wakeUp pushes start and stop WakeUpService. Before each test the battery is
 * put at 80 of 100 as a sticky broadcast. wakeUpPush hands a push of a chosen age to PushService
 * on another thread and idles for about a second. The publishing tests sign up, grant fine
 * location, seed the document with an empty RealtimeInfo, trigger the app, then wait through a
 * snapshot listener inside await until the expected value appears. Each class run starts its own
 * stub server.
 */
package app.live

import android.Manifest
import android.content.Intent
import android.location.Location
import android.os.BatteryManager
import android.os.Bundle
import android.os.Looper
import app.alerts.RealtimeInfoUpdate
import app.analytics.DependencyContainer
import app.stub.server.StubServer
import com.google.android.gms.location.ActivityRecognition
import com.google.android.gms.location.DetectedActivity
import com.prinora.maps.services.realtime.ActivityRecognitionService
import com.google.android.gms.location.LocationServices
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.MetadataChanges
import com.prinora.domain.entity.GeoPoint
import com.prinora.domain.entity.RealtimeInfo
import com.google.firebase.messaging.RemoteMessage
import com.prinora.fami.AppLauncher
import com.prinora.fami.AppRestart
import com.prinora.maps.services.realtime.PushService
import com.prinora.maps.services.realtime.WakeUpService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import java.time.Duration
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PublishMyStateTest {
    @get:Rule val restart = AppRestart()

    companion object {
        lateinit var server: StubServer

        @BeforeClass @JvmStatic
        fun startServer() {
            server = StubServer().start()
            AppLauncher.SERVER_SETTINGS.forEach { System.setProperty(it, server.baseUrl) }
        }
    }

    private val app = RuntimeEnvironment.getApplication()

    /** The system keeps the battery's state as a sticky broadcast. */
    @Before
    fun battery() {
        // sendStickyBroadcast is deprecated, hence the suppression.
        @Suppress("DEPRECATION")
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100))
    }

    /** Firebase hands a wakeUp push, sent [age] ms ago, to the service off the main thread. */
    private fun wakeUpPush(age: Long) {
        // A fresh PushService is built and created for every push.
        val push = Robolectric.buildService(PushService::class.java).create().get()
        // google.sent_time is set age ms in the past, so the app sees a push that old. For
        // example, 31,000 gives a push 31 s old.
        val message = RemoteMessage(Bundle().apply { putString("type", "wakeUp"); putLong("google.sent_time", System.currentTimeMillis() - age) })
        // Joining waits until onMessageReceived has returned on its own thread before the looper
        // is idled.
        Thread { push.onMessageReceived(message) }.apply { start(); join() }
        // 20 rounds of idling plus 50 ms sleeps, about a second for the work the push posted.
        for (i in 0 until 20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
    }

    /** A fresh wakeUp publishes my battery, and starts WakeUpService, which publishes where the device is to locations/{msisdn}. */
    @Test
    fun aFreshWakeUpPublishesMyDeviceStatusAndLocation() {
        signUp(server, "600000024")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val location = FirebaseFirestore.getInstance().collection("locations").document("+34600000024")
        // Seeds the document, as published earlier, before the push is handled.
        FirebaseFirestore.getInstance().runTransaction(RealtimeInfoUpdate(location, RealtimeInfo()))
        wakeUpPush(age = 1_000)
        // Robolectric records started services without running them, so the test only checks which
        // one was asked for.
        assertEquals(WakeUpService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        // Readings of 100 are passed over, so only another level, expected 80 from the sticky
        // broadcast, ends the wait.
        assertEquals(80, await<Int> { done ->
            location.addSnapshotListener(Runnable::run, MetadataChanges.EXCLUDE) { snapshot, _ ->
                snapshot?.toObject(RealtimeInfo::class.java)?.deviceStatus?.battery?.level?.takeIf { it != 100 }?.let(done::onSuccess)
            }
        })

        // Created by hand because the recorded start does not run the service.
        Robolectric.buildService(WakeUpService::class.java).create()
        // The position the service should publish. The listener below takes the first location
        // that shows in the snapshot.
        LocationServices.setDeviceLocation(Location("test").apply { latitude = 40.4; longitude = -3.7 })
        val published = await<GeoPoint> { done ->
            location.addSnapshotListener(Runnable::run, MetadataChanges.EXCLUDE) { snapshot, _ ->
                snapshot?.toObject(RealtimeInfo::class.java)?.location?.let(done::onSuccess)
            }
        }
        assertEquals(GeoPoint(40.4, -3.7), published)
    }

    /** Once my location work starts, the activity that the device detects reaches locations/{msisdn}. */
    @Test
    fun myDetectedActivityIsPublished() {
        signUp(server, "600000026")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        DependencyContainer.clusterStore.start()
        val location = FirebaseFirestore.getInstance().collection("locations").document("+34600000026")
        // My location is there already, as published before
        FirebaseFirestore.getInstance().runTransaction(RealtimeInfoUpdate(location, RealtimeInfo()))
        ActivityRecognition.setDeviceActivity(DetectedActivity(DetectedActivity.IN_VEHICLE, 90))
        // Takes recorded service starts until the activity recognition one. If none is left, the
        // sequence ends and first throws NoSuchElementException.
        val detected = generateSequence { shadowOf(app).nextStartedService }.first { it.component?.className == ActivityRecognitionService::class.java.name }
        // Runs the intent service's work on this thread with the intent that was recorded.
        Robolectric.buildIntentService(ActivityRecognitionService::class.java, detected).create().handleIntent()
        // UNKNOWN is passed over, so only a real detected activity ends the wait. IN_VEHICLE at 90
        // should arrive as VEHICLE.
        val published = await<RealtimeInfo.Activity> { done ->
            location.addSnapshotListener(Runnable::run, MetadataChanges.EXCLUDE) { snapshot, _ ->
                snapshot?.toObject(RealtimeInfo::class.java)?.activity?.takeIf { it != RealtimeInfo.Activity.UNKNOWN }?.let(done::onSuccess)
            }
        }
        assertEquals(RealtimeInfo.Activity.VEHICLE, published)
    }

    /** WakeUpService goes on while the last wakeUp is under 40 s old, checking every 5 s, and stops itself once it is older. */
    @Test
    fun theWakeUpServiceStopsOnceTheLastWakeUpIsFortySecondsOld() {
        signUp(server, "600000023")
        wakeUpPush(age = 1_000)
        val service = Robolectric.buildService(WakeUpService::class.java).create().get()
        // One 5 s check while the wakeUp is about 1 s old, so the service keeps running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertFalse(shadowOf(service).isStoppedBySelf)
        // Moves the last wakeUp 40,000 ms back, so about 1 s old becomes over 41 s old, and the
        // next 5 s check stops the service.
        DependencyContainer.locationClient.lastWakeUp -= 40_000
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    /** A wakeUp sent more than 30 s ago is dropped. */
    @Test
    fun aWakeUpOlderThanThirtySecondsIsDropped() {
        signUp(server, "600000025")
        wakeUpPush(age = 31_000)
        // 31,000 ms is over the 30 s limit, so no service start was recorded.
        assertNull(shadowOf(app).nextStartedService)
    }
}
