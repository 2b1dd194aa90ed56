/*
 * Holds two end-to-end Robolectric tests in which a second user acts only through the stub server
 * from her own TestSession, and the signed-in app must follow through its notifications feed. The
 * first test checks that chat messages reach the externalEventsHub and the chat controller's
 * unread count, and that timeline alerts of a live reach AlertSubscriptionManager listeners. The
 * second checks the people tab and the zone list of the home screen. Every check polls with
 * waitFor, since answers arrive on other threads.
 */
package app.externalevents

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.album.photos.SearchAdapter
import app.api.query.CreateSafezoneRequest
import app.api.query.CreateWolaRequest
import app.api.query.NotifyGooglePlaySubscriptionMutation
import app.chat.await
import app.graphql.GraphQlRequest
import app.graphql.TestSession
import app.people.SignedIn
import app.ui.screens.views
import com.prinora.data.network.query.CreateRelationshipMutation
import com.prinora.data.network.query.live.StartLiveMutation
import com.prinora.data.network.query.entity.RelationshipExtraData
import com.prinora.domain.entity.GeoPoint
import com.prinora.domain.entity.PurchasePair
import com.prinora.domain.entity.PurchaseToken
import com.prinora.domain.entity.SafeZone
import com.prinora.domain.entity.SafeZoneId
import com.prinora.domain.entity.ShortSafeZoneName
import com.prinora.domain.entity.SubscriptionBillingId
import com.prinora.domain.entity.UserId
import com.prinora.domain.entity.ZoneRadiusMeters
import com.prinora.fami.R
import com.prinora.maps.component.BottomNavBar
import com.prinora.maps.navigator.HomeNavigatorImpl
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import app.analytics.DependencyContainer
import app.alerts.ListenerCache
import app.chat.inBackground
import app.chat.adapter.AlertSubscriptionManager
import app.image.loader.AlertListener
import app.stub.server.StubServer
import app.usecase.ExternalEvent
import com.google.firebase.firestore.FirebaseFirestore
import com.prinora.domain.entity.Alert
import com.prinora.domain.entity.ChatMessage
import com.prinora.domain.entity.ChatMessageUpdatedFields
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.User
import com.prinora.fami.AppLauncher
import com.prinora.fami.AppRestart
import com.prinora.fami.noThreadDies
import com.prinora.maps.navigator.SignedInUser
import app.ui.screens.waitFor
import java.util.Collections
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** What the server writes under users/{msisdn}/notifications reaches the app's listeners. */
@RunWith(RobolectricTestRunner::class)
class UserNotificationsTest {
    @get:Rule val restart = AppRestart()

    /**
     * A fresh server for each test instance, with all SERVER_SETTINGS properties pointing to it.
     */
    private val server = StubServer().start().also { s -> AppLauncher.SERVER_SETTINGS.forEach { System.setProperty(it, s.baseUrl) } }
    private val firestore = FirebaseFirestore.getInstance()

    @After
    fun tearDown() = server.stop()

    /**
     * A message that Bea's ChatController writes in our chat is noted among my notifications by the server, which
     * leads the hub to the chat: her next message is saved unread and reaches the hub's subscribers; the timeline
     * alerts of my live that ends go to the alert listeners.
     */
    @Test
    fun aChatNotificationLeadsTheHubToTheChatsMessagesAndAnAlertReachesTheAlertListeners() {
        val me = SignedInUser.signUp(server)
        val bea = SignedIn(server).signUp("600000002", "Bea")
        // The relationship is created from the second user's session, which copies her tokens so
        // the server takes the request as hers; its id keys the chat below.
        val rid = (TestSession("bea").apply { token = bea.token; refreshToken = bea.refreshToken }.send(server.baseUrl, CreateRelationshipMutation(
            CreateRelationshipMutation.Variables(listOf(me.msisdn!!.value), "individual", RelationshipExtraData()), DependencyContainer.timeFormatter(),
            DependencyContainer.tracker, emptyList())) as Relationship).id
        val hub = DependencyContainer.externalEventsHub
        // Synchronized because the hub may deliver from a thread other than the test's.
        val events = Collections.synchronizedList(ArrayList<ExternalEvent>())
        hub.subscribe("test") { events += it }
        hub.start()

        // Writes a text message as the second user, naming her as both user and sender, and waits
        // for updateMessage's callback.
        fun write(text: String) = await<ChatMessageUpdatedFields> { DependencyContainer.chatController().updateMessage(ChatMessage(relationshipId = rid.value,
            type = ChatMessage.Type.TEXT, message = text, clientCreated = System.currentTimeMillis(), user = User(bea.id!!, "+34600000002", "Bea"), sender = "+34600000002"), it) }
        write("Hola")
        // the chat's messages so far come with it
        waitFor { ListenerCache.listeners.containsKey(rid) && events.isNotEmpty() }
        // The first notification comes as a PlainEvent, not as a ChatMessageEvent.
        assertTrue(events.single() is ExternalEvent.PlainEvent)
        write("Vienes?")
        // With the chat now followed, the next message arrives as a ChatMessageEvent carrying its
        // text, sender and relationship.
        waitFor { events.size == 2 }
        val received = (events.last() as ExternalEvent.ChatMessageEvent).chatMessage
        assertEquals(listOf("Vienes?", "+34600000002", rid.value), listOf(received.message, received.sender, received.relationshipId))
        // Both messages count as unread.
        assertEquals(2L, inBackground { DependencyContainer.chatController().getUnreadMessageCount(rid) })

        val alerts = Collections.synchronizedList(ArrayList<String>())
        // Only messages are collected; shown and dismissed alerts are ignored.
        AlertSubscriptionManager.getInstance().subscribe("test", object : AlertListener {
            override fun onMessage(message: String) { alerts += message }
            override fun onAlertShown(alert: Alert) = Unit
            override fun onAlertDismissed(alert: Alert) = Unit
        })
        // Starts a live that ends about one second later, which should produce two timeline
        // notifications.
        TestSession().send(server.baseUrl, StartLiveMutation(StartLiveMutation.Variables("On my way", System.currentTimeMillis() + 1_000)))
        // Ids of the notification documents marked timeline under the signed-in user's number.
        val timeline = { firestore.collection("users/${me.msisdn!!.value}/notifications").whereEqualTo("timeline", true).get().result.documents.map { it.id } }
        waitFor { timeline().size == 2 && alerts.size == 2 }
        // Each alert message equals the id of one timeline document.
        assertEquals(timeline().toSet(), alerts.toSet())
        // The timeline notifications add no events to the hub.
        assertEquals(2, events.size)
    }
}

/** Bea acts only through the server, from her own phone; Ana's open screens follow by her notifications feed. */
@RunWith(RobolectricTestRunner::class)
class FeedOfOtherMembersActionsTest {
    @get:Rule val restart = AppRestart()
    /**
     * Owns the stub server used by this test, reached as signedIn.server.
     */
    private val signedIn = SignedIn()

    /** Bea's time request shows on Ana's people tab, and the zone she adds in Ana's open zone list of their relationship. */
    @Test
    fun aTimeRequestAndANewZoneShowOnTheOpenScreens() = noThreadDies {
        // Both users are signed up, then the app logs in as the first, so the second acts only
        // through her own session.
        val bea = signedIn.signUp("600000002", "Bea")
        signedIn.signUp("600000001", "Ana")
        signedIn.logIn("600000001")
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        // Opens the home screen on the people tab, with the contacts permission already granted.
        val home = Robolectric.buildActivity(HomeNavigatorImpl::class.java,
            Intent(app, HomeNavigatorImpl::class.java).putExtra("tab_section", BottomNavBar.NavButton.PEOPLE)).setup().get()
        val people = home.findViewById<RecyclerView>(R.id.rvResultList)
        waitFor { people.adapter != null }

        // Bea adds Ana and asks to see her for 45 minutes
        val beaPhone = TestSession("bea").apply { token = bea.token; refreshToken = bea.refreshToken }
        fun byBea(request: GraphQlRequest<*>) = beaPhone.send(signedIn.server.baseUrl, request)
        val ours = byBea(CreateRelationshipMutation(CreateRelationshipMutation.Variables(listOf("+34600000001"), "individual", RelationshipExtraData()),
            DependencyContainer.timeFormatter(), DependencyContainer.tracker, emptyList())) as Relationship
        byBea(CreateWolaRequest(ours.id.value, "00:45:00"))
        // Index of the row for this relationship in the people list, or -1 until the feed has
        // delivered it.
        val row = { (people.adapter as SearchAdapter).results.items.indexOfFirst { it.relationship?.id == ours.id } }
        waitFor { row() >= 0 }
        @Suppress("UNCHECKED_CAST") val rows = people.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // A holder is created and bound by hand for that row, so the check needs no layout of the
        // list.
        val shown = rows.createViewHolder(people, rows.getItemViewType(row())).also { rows.bindViewHolder(it, row()) }.itemView
        assertEquals(View.VISIBLE, shown.findViewById<View>(R.id.btnAccept).visibility)

        // with a plan of her own, Bea adds a zone while Ana's zone list of their relationship is open
        signedIn.server.recordPlayPurchase("play-bea", SubscriptionBillingId.SKU_FAMI_MONTH_2)
        byBea(NotifyGooglePlaySubscriptionMutation(PurchasePair(SubscriptionBillingId(SubscriptionBillingId.SKU_FAMI_MONTH_2), PurchaseToken("play-bea"))))
        // Opens the zone list for the relationship as fetched through the store.
        home.showGeofenceList(await<Relationship> { DependencyContainer.store().fetchRelationshipById(ours.id.value, it) }, GeoPoint(40.4168, -3.7038))
        val zones = { home.findViewById<RecyclerView>(R.id.rvSafePoints) }
        waitFor { zones()?.adapter != null }
        byBea(CreateSafezoneRequest(SafeZone(SafeZoneId(""), ours.id, UserId(bea.id!!), ShortSafeZoneName("School"), GeoPoint(40.42, -3.7), ZoneRadiusMeters(150), emptyList())))
        waitFor { (zones().adapter?.itemCount ?: 0) > 0 }
        // An exact 1080 by 1920 layout makes the rows exist, so views can find their titles.
        zones().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        zones().layout(0, 0, 1080, 1920)
        // Exactly one zone title is shown, the one the second user added.
        assertEquals(listOf("School"), views(zones()).filterIsInstance<TextView>().filter { it.id == R.id.tvTitle }.map { it.text.toString() })
    }
}
