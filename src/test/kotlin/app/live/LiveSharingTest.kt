/*
 * Robolectric tests of live sharing against a stub server that the companion starts once per
 * class; its base URL goes into every system property named in AppLauncher.SERVER_SETTINGS. The
 * first test drives the use cases by hand (start, publish device status and position, count
 * viewers, renew, stop) and checks the server's record, the live's Firestore document and the
 * stored live after each step. The second has another member, on a TestSession of her own, start a
 * live and follows its push notification to the live screen. Both use signUp and await, and idle
 * the main looper by hand so that posted work runs.
 */
package app.live

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import app.analytics.DependencyContainer
import app.image.loader.ResultCallback
import app.graphql.TestSession
import app.people.SignedIn
import app.stub.server.StubServer
import app.ui.screens.MyLiveViewImpl
import app.usecase.ListenLiveViewerCountUseCase
import app.usecase.PublishDeviceStatusUseCase
import app.usecase.PublishRealtimeInfoUseCase
import app.usecase.RenewLiveUseCase
import app.usecase.StartLiveUseCase
import app.usecase.StopLiveUseCase
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import com.prinora.data.network.query.CreateRelationshipMutation
import com.prinora.data.network.query.entity.RelationshipExtraData
import com.prinora.data.network.query.live.StartLiveMutation
import com.prinora.domain.entity.GeoPoint
import com.prinora.domain.entity.LiveRelationship
import com.prinora.domain.entity.RealtimeInfo
import com.prinora.fami.AppLauncher
import com.prinora.fami.AppRestart
import com.prinora.maps.navigator.LiveNavigatorImpl
import com.prinora.maps.navigator.HomeNavigatorImpl
import app.stub.messaging.MessagingHost
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LiveSharingTest {
    @get:Rule val restart = AppRestart()

    companion object {
        // Shared by both tests, so each test signs up a number of its own.
        lateinit var server: StubServer

        @BeforeClass @JvmStatic
        fun startServer() {
            server = StubServer().start()
            AppLauncher.SERVER_SETTINGS.forEach { System.setProperty(it, server.baseUrl) }
        }
    }

    /**
     * Up to 100 rounds of idling the main looper and sleeping 50 ms. It returns without failing
     * when time runs out, so the assertion that follows is what reports a condition never met.
     */
    private fun waitUntil(done: () -> Boolean) {
        for (i in 0 until 100) { if (done()) return; shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
    }

    /**
     * A getter, so each use looks up the shadow of the notification manager afresh.
     */
    private val notifications get() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    /**
     * I start a live, my device status and position reach its document, its viewers are counted, the ongoing
     * notification shows, I renew it and stop it, which ends its document.
     */
    @Test
    fun myLiveStartsCountsViewersRenewsAndStops() {
        signUp(server, "600000021")
        val lives = DependencyContainer.liveRelationshipService
        val users = DependencyContainer.userService
        // The !! fails the test at once if the start answers with no live.
        val live = await<LiveRelationship?> { StartLiveUseCase(lives, users).execute(StartLiveUseCase.RequestValues("On my way"), it) }!!
        // The stub server keys its lives by id, while Firestore keys them by token.
        assertTrue(server.lives[live.id]!!.running)
        assertEquals(live.id, users.getLiveRelationship()!!.id)

        val document = FirebaseFirestore.getInstance().collection("lives").document(live.token)
        // Reads the live document through a transaction and takes its result directly. A dotted
        // name such as realtimeInfo.deviceStatus.battery.level reaches a nested field.
        fun field(name: String) = FirebaseFirestore.getInstance().runTransaction { it.get(document) }.result.get(name)
        // Level 80 on a scale of 100 is what the status use case finds. Firestore hands whole
        // numbers back as Long, hence 80L below.
        @Suppress("DEPRECATION")
        RuntimeEnvironment.getApplication().sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100))
        // The callback ignores both outcomes, so the field check on the next line is what shows
        // whether the status was written.
        PublishDeviceStatusUseCase(users, DependencyContainer.deviceStatusService, lives, DependencyContainer.tracker).execute(null, object : ResultCallback<Unit> {
            override fun onSuccess(result: Unit) = Unit
            override fun onError(exception: Throwable) = Unit
        })
        assertEquals(80L, field("realtimeInfo.deviceStatus.battery.level"))
        await<RealtimeInfo> { DependencyContainer.publishRealtimeInfoUseCase().execute(PublishRealtimeInfoUseCase.RequestValues(GeoPoint(40.4, -3.7), false), it) }
        assertEquals(40.4, field("realtimeInfo.location.latitude"))

        // Its callback does nothing; the looper is idled so that posted work shows the
        // notification.
        DependencyContainer.showOrRemoveMyLiveNotificationUseCase().execute(null) {}
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, notifications.size())

        // A viewer of the link is written by the live's web page
        val firestore = FirebaseFirestore.getInstance()
        // Writes the viewer entry that the live's web page would write, under
        // lives/{token}/activeUsers.
        firestore.runTransaction { it.set(firestore.collection("lives").document(live.token).collection("activeUsers").document("viewer"), mapOf("date" to Timestamp.now())) }
        val viewers = ListenLiveViewerCountUseCase(lives)
        // With true the request waits for a count, here 1 for the single viewer written above. The
        // same request is then sent with false, and its answer is not looked at.
        assertEquals(1, await<Int> { viewers.execute(ListenLiveViewerCountUseCase.ListenLiveViewerCountRequestValues(live.token, true), it) })
        viewers.execute(ListenLiveViewerCountUseCase.ListenLiveViewerCountRequestValues(live.token, false)) {}

        // Lets the clock move on before the renewal, whose expiry must be strictly later than the
        // first one.
        Thread.sleep(5)
        assertTrue(await<Boolean> { RenewLiveUseCase(lives, users).execute(null, it) })
        assertTrue(users.getLiveRelationship()!!.expired > live.expired)

        assertTrue(await<Boolean> { StopLiveUseCase(lives, users).execute(null, it) })
        assertFalse(server.lives[live.id]!!.running)
        // The stop time the server recorded must equal the stopped field of the live's document.
        assertEquals(server.lives[live.id]!!.stopped, field("stopped"))
        assertNull(users.getLiveRelationship())
    }

    /** Ana, in a relationship with me, starts a live from her phone: the live:member-added push shows a notification whose tap opens the live screen. */
    @Test
    fun liveMemberAddedPushOpensTheLiveScreen() {
        signUp(server, "600000022")
        // home registers this device's push token; then the app goes to the background
        val home = Robolectric.buildActivity(HomeNavigatorImpl::class.java).setup()
        // Waits until the stub server holds this device's push token, so the push reaches this
        // app.
        waitUntil { server.devices.values.any { it.token == MessagingHost.token(RuntimeEnvironment.getApplication()) } }
        home.pause().stop()
        // One second of looper time for the background transition to take effect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val ana = SignedIn(server).signUp("600000023", "Ana")
        // The "ana" session keeps her tokens in preference files of its own, apart from mine.
        val anaPhone = TestSession("ana").apply { token = ana.token; refreshToken = ana.refreshToken }
        // +34 followed by my number, as signUp with Spain's code gives it.
        anaPhone.send(server.baseUrl, CreateRelationshipMutation(CreateRelationshipMutation.Variables(listOf("+34600000022"), "individual", RelationshipExtraData()),
            DependencyContainer.timeFormatter(), DependencyContainer.tracker, emptyList()))
        val live = anaPhone.send(server.baseUrl, StartLiveMutation(StartLiveMutation.Variables("On my way"))) as LiveRelationship
        waitUntil { notifications.size() > 0 }
        val shown = notifications.allNotifications.single()
        // The intent that the notification's tap would send, taken from its pending intent.
        val open = shadowOf(shown.contentIntent).savedIntent
        assertEquals(live.token, open.getStringExtra("live_token"))

        // Opens the live screen with exactly that intent, and idles so that its fragments get
        // attached.
        val screen = Robolectric.buildActivity(LiveNavigatorImpl::class.java, open).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.supportFragmentManager.fragments.any { it is MyLiveViewImpl })
    }
}
