package app.live

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import app.analytics.DependencyContainer
import app.stub.server.StubServer
import app.api.query.CreateWolaRequest
import app.graphql.GraphQlRequest
import app.graphql.MediaFormat
import app.graphql.TestSession
import com.prinora.data.network.query.UploadImageMutation
import com.prinora.domain.entity.AlbumPicture
import app.people.SignedIn
import com.google.firebase.firestore.FieldValue
import com.prinora.data.network.query.CreateRelationshipMutation
import com.prinora.data.network.query.entity.RelationshipExtraData
import com.prinora.domain.entity.Relationship
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.MetadataChanges
import com.google.firebase.messaging.RemoteMessage
import com.google.firebase.Timestamp
import app.externalevents.EventHelperImpl
import app.util.g2
import app.stub.messaging.MessagingHost
import com.prinora.maps.navigator.HomeNavigatorImpl
import org.robolectric.android.controller.ActivityController
import com.prinora.maps.PhotoUploadedEvent
import com.prinora.fami.AppLauncher
import com.prinora.fami.AppRestart
import com.prinora.fami.noThreadDies
import com.prinora.maps.navigator.SplashNavigatorImpl
import com.prinora.maps.navigator.IntroNavigatorImpl
import com.prinora.fami.R
import android.widget.TextView
import android.content.Intent
import android.app.RemoteInput
import android.os.Bundle
import app.util.putPhonePrefixCountries
import com.prinora.domain.entity.Country
import com.prinora.domain.entity.PhonePrefixCountries
import com.prinora.maps.services.realtime.PushService
import java.time.Duration
import org.junit.Assert.assertEquals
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
class ForegroundAndPushTest {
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

    /** Runs the main looper for [millis] of app time, letting the app's background threads answer meanwhile. */
    private fun pass(millis: Long) = repeat((millis / 100).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(30)
    }

    private fun waitUntil(done: () -> Boolean) {
        for (i in 0 until 100) { if (done()) return; pass(100) }
        throw AssertionError("timed out")
    }

    /** Bea, signed up with [number], on her own phone, and the relationship she makes there with [other]. */
    private fun beaPhone(number: String, other: String): Pair<TestSession, Relationship> {
        val bea = SignedIn(server).signUp(number, "Bea")
        val phone = TestSession("bea").apply { token = bea.token; refreshToken = bea.refreshToken }
        return phone to phone.send(server.baseUrl, CreateRelationshipMutation(CreateRelationshipMutation.Variables(listOf(other), "individual",
            RelationshipExtraData()), DependencyContainer.timeFormatter(), DependencyContainer.tracker, emptyList())) as Relationship
    }

    /** Firebase hands each push to the service off the main thread. */
    private fun push(data: Map<String, String>) {
        val service = Robolectric.buildService(PushService::class.java).create().get()
        Thread { service.onMessageReceived(RemoteMessage.Builder("fami").setData(data).build()) }.apply { start(); join() }
        pass(300)
    }

    /**
     * My presence in locations/{msisdn} follows the app: online when a screen shows, still online when one
     * screen follows another within half a second, offline once no screen is back after that; from the first
     * foreground after sign-up, without the location permission.
     */
    @Test
    fun myPresenceFollowsTheAppGoingToTheBackgroundAndBack() {
        signUp(server, "600000027")
        val location = FirebaseFirestore.getInstance().collection("locations").document("+34600000027")
        // The server made my location with my account, away; I have not granted the location permission
        val seen = mutableListOf<Boolean>()
        location.addSnapshotListener(Runnable::run, MetadataChanges.EXCLUDE) { snapshot, _ ->
            snapshot?.getBoolean("presence")?.let { synchronized(seen) { if (seen.lastOrNull() != it) seen.add(it) } }
        }
        val screen = Robolectric.buildActivity(Activity::class.java).setup()
        waitUntil { synchronized(seen) { seen.lastOrNull() == true } }

        screen.pause(); pass(200); screen.resume()
        pass(1000)
        screen.pause()
        waitUntil { synchronized(seen) { seen.lastOrNull() == false } }
        assertEquals(listOf(false, true, false), synchronized(seen) { seen.toList() })
    }

    /**
     * The external events feed is heard while a screen shows: a photo that Bea uploads is noted in my notifications
     * and announced once, and its push is dropped as a repeat; in the background nothing is heard, and back in the
     * foreground the photo missed meanwhile comes, the one announced before not twice.
     */
    @Test
    fun theExternalEventsFeedFollowsTheForegroundAndDropsRepeats() {
        signUp(server, "600000029")
        val screen = home()
        val (beaPhone, ours) = beaPhone("600000030", "+34600000029")
        fun upload() = (beaPhone.send(server.baseUrl, UploadImageMutation(UploadImageMutation.Variables(ours.id.value, false),
            listOf(GraphQlRequest.MultipartData("image", MediaFormat.PNG, byteArrayOf(1)))), multipart = true) as AlbumPicture).id.value
        val photos = mutableListOf<String>()
        (DependencyContainer.eventBus as EventHelperImpl).subscribe<PhotoUploadedEvent>(this, PhotoUploadedEvent::class.java.simpleName) { photos += it.data.photoId.value }
        pass(500)
        val p1 = upload()
        waitUntil { photos == listOf(p1) }
        pass(1000)

        screen.pause(); pass(1000)
        val p2 = upload()
        pass(1000)
        assertEquals(listOf(p1), photos)
        screen.resume()
        waitUntil { photos.size == 2 }
        pass(1000)
        assertEquals(listOf(p1, p2), photos)
    }

    /** In the foreground a push's message shows as a banner on top of the screen in use instead of a system notification. */
    @Test
    fun aPushInTheForegroundShowsAsABannerOnTheScreen() {
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        val spain = Country("ES", "34", "Spain")
        val intro = Robolectric.buildActivity(IntroNavigatorImpl::class.java, Intent().putPhonePrefixCountries(PhonePrefixCountries(listOf(spain), spain))).setup().get()
        push(mapOf("type" to "wola:created", "message" to "Ana shares her location with you"))
        assertEquals("Ana shares her location with you", intro.findViewById<TextView>(R.id.tvToastSubtitle).text.toString())
        assertEquals(0, notifications.size())
    }

    /**
     * Bea, only through the server and from her own phone, asks to see me and writes in our chat: with home in the
     * foreground her request shows as the banner with the server's message; in the background her message comes as
     * the chat's notification, whose reply action writes my answer to the chat.
     */
    @Test
    fun anotherMembersRequestAndChatMessageComeAsPushes() = noThreadDies {
        signUp(server, "600000031")
        val home = home()
        val (beaPhone, ours) = beaPhone("600000032", "+34600000031")
        beaPhone.send(server.baseUrl, CreateWolaRequest(ours.id.value, "00:45:00"))
        val firestore = FirebaseFirestore.getInstance()
        val request = firestore.collection("users/+34600000031/notifications").whereEqualTo("type", "wola:created").get().result.documents.single()
        waitUntil { home.get().findViewById<TextView>(R.id.tvToastSubtitle)?.text?.toString() == request.getString("message") }

        home.pause().stop()
        pass(1000)
        val messages = firestore.collection("relationships/${ours.id.value}/messages")
        firestore.runTransaction { it.set(messages.document(), mapOf("type" to "TEXT", "message" to "Hola", "clientCreated" to Timestamp.now(),
            "created" to FieldValue.serverTimestamp(), "sender" to "+34600000032")) }
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        waitUntil { notifications.getNotification(ours.id.hashCode()) != null }
        val chat = notifications.getNotification(ours.id.hashCode())
        assertEquals(listOf("Bea", "Hola"), listOf("android.title", "android.text").map { chat.extras.getCharSequence(it).toString() })
        val reply = chat.actions.single()
        val answer = Intent(shadowOf(reply.actionIntent).savedIntent)
        RemoteInput.addResultsToIntent(reply.remoteInputs, answer, Bundle().apply { putCharSequence(reply.remoteInputs.single().resultKey, "Hola Bea") })
        app.sendBroadcast(answer)
        waitUntil { messages.whereEqualTo("sender", "+34600000031").get().result.documents.map { it.getString("message") } == listOf("Hola Bea") }
    }

    /** Home, opened once signed up, asks for this device's push token and registers it with the server. */
    private fun home(): ActivityController<HomeNavigatorImpl> {
        val home = Robolectric.buildActivity(HomeNavigatorImpl::class.java).setup()
        waitUntil { server.devices.values.any { it.token == MessagingHost.token(app) } }
        return home
    }

    /** Home sends my device's push token to the server, kept so that it is sent only when it changes; the push SDK knows me by my email. */
    @Test
    fun homeRegistersMyDevicesPushToken() {
        signUp(server, "600000028")
        home()
        waitUntil { DependencyContainer.userService.getLocale() == MessagingHost.token(app) }
        assertTrue(server.devices.values.any { it.token == MessagingHost.token(app) && it.account != null })
        // and the push SDK knows me by my email since the login
        assertEquals("600000028@example.com", g2.externalUserId())
    }

    /**
     * In the background a push of a known type with a message shows it and opens the app's start; one the
     * push SDK keeps ("custom") or of a type shown only with a message, without one, shows nothing; an
     * unknown type is still shown.
     */
    @Test
    fun pushesAreRoutedByTheirType() {
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        push(mapOf("type" to "wola:created", "message" to "Ana shares her location with you"))
        val shown = notifications.allNotifications.single()
        assertEquals("Ana shares her location with you", shown.extras.getCharSequence("android.text").toString())
        assertEquals(SplashNavigatorImpl::class.java.name, shadowOf(shown.contentIntent).savedIntent.component!!.className)

        push(mapOf("type" to "wola:created", "message" to "kept by the SDK", "custom" to "{}"))
        push(mapOf("type" to "contact:new"))
        assertEquals(1, notifications.size())

        push(mapOf("type" to "something:new", "message" to "Something new"))
        assertTrue(notifications.allNotifications.any { it.extras.getCharSequence("android.text").toString() == "Something new" })
    }
}
