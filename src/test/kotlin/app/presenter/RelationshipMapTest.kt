/*
 * Drives the home screen against the server held by SignedInFamily and checks what a free user
 * sees from a family member's marker. A one-hour sharing request is created, the session switches
 * to the other member to confirm it, then switches back, and her position and battery are written
 * to Firestore before the home activity is built. The test waits for MapPresenter to place her
 * marker and checks that wake-up documents are written, first at once and again after the looper's
 * clock moves past 30 s. Taps go through the real MapView at the marker's projected pixel, so the
 * first tap selects the relationship and the second opens MarkerDetailsDialog. The panel's widgets
 * are then clicked in turn, and the same flow is repeated for a new group.
 */
package app.presenter

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import java.time.Duration
import android.view.MotionEvent
import android.widget.TextView
import app.alerts.RealtimeInfoUpdate
import app.analytics.DependencyContainer
import app.api.query.CreateWolaRequest
import app.billing.SignedInFamily
import app.db.migration.AppPreferences
import com.prinora.data.network.query.ConfirmTimeRequestMutation
import com.prinora.data.network.query.GetRelationshipQuery
import com.prinora.data.network.query.CreateRelationshipMutation
import com.prinora.data.network.query.entity.RelationshipExtraData
import app.image.loader.ResultCallback
import com.prinora.data.network.query.TokenAuthMutation
import com.prinora.data.network.query.entity.Phone
import com.prinora.domain.entity.MyUser
import com.prinora.domain.entity.Relationship
import app.dialog.MarkerDetailsDialog
import app.people.SignedIn
import app.ui.screens.MapFragment
import app.ui.screens.PhotosView
import app.ui.screens.PhotosFragment
import app.ui.screens.ChatFragment
import com.prinora.maps.navigator.FragmentsNavigatorImpl
import com.prinora.maps.navigator.RequestNavigatorImpl
import app.map.details.widget.RelationshipPanel
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.Marker
import com.google.firebase.firestore.FirebaseFirestore
import com.prinora.domain.entity.Battery
import com.prinora.domain.entity.DeviceStatus
import com.prinora.domain.entity.GeoPoint
import com.prinora.domain.entity.RealtimeInfo
import com.prinora.domain.entity.UserId
import com.prinora.fami.AppRestart
import com.prinora.fami.R
import com.prinora.maps.navigator.HomeNavigatorImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** On the home map, my family member is woken and her marker opens our relationship's map, where it shows their details and our actions. */
@RunWith(RobolectricTestRunner::class)
class RelationshipMapTest {
    @get:Rule val restart = AppRestart()
    /**
     * The free plan makes the panel's group editing and safe-zone actions open the plan screen,
     * which the assertions below expect.
     */
    private val signedIn = SignedInFamily(paid = false)

    /**
     * Stops the server held by signedIn after each test; the test body never stops it.
     */
    @After
    fun stopServer() = signedIn.server.stop()

    /** A finger's tap on the map view where the marker stands. */
    private fun tap(mapView: MapView, presenter: MapPresenter, marker: Marker) {
        // Converts the marker's map position into pixel coordinates inside the map view, so the
        // touch lands where the marker is drawn; googleMap is forced non-null, so tap must only
        // run once the map is ready.
        val point = presenter.googleMap!!.projection.toScreenLocation(marker.position)
        // Down and up share one timestamp, so the pair forms a tap of zero length.
        val time = SystemClock.uptimeMillis()
        // DOWN must come before UP for the map's gesture handling to treat the pair as a click.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            mapView.dispatchTouchEvent(MotionEvent.obtain(time, time, it, point.x.toFloat(), point.y.toFloat(), 0))
        }
        // The condition is never true, so this returns only when waitFor gives up, leaving time
        // for the tap's effects to settle before the caller asserts.
        SignedIn.waitFor { false }
    }

    /** Signs the app's client in as the user with that number, as TokenAuth does on their phone. */
    private fun actAs(number: String) {
        // The cast fails with ClassCastException if the server answers with an error value instead
        // of a user.
        val user = signedIn.send(TokenAuthMutation(TokenAuthMutation.Variables(Phone(number, "ES"), "secret1"))) as MyUser
        // Storing both tokens makes the app's client send its next requests as this user.
        AppPreferences(RuntimeEnvironment.getApplication()).apply { setSessionToken(user.token); setRefreshToken(user.refreshToken) }
    }

    /**
     * Reads the family from the server on each call, so it reflects the sharing request and its
     * confirmation as they happen.
     */
    private fun fetchFamily() = signedIn.send(GetRelationshipQuery(GetRelationshipQuery.Variables(signedIn.family.id.value),
        DependencyContainer.timeFormatter(), DependencyContainer.tracker)) as Relationship

    @Test
    fun aMembersMarkerOpensOurRelationshipsMapAndTheirDetails() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // I ask to share locations for an hour and Bea confirms on her phone
        signedIn.send(CreateWolaRequest(signedIn.family.id.value, "01:00:00"))
        // The confirmation has to come from the other member, so the session switches to her
        // number first.
        actAs("600000002")
        // Run as her, so the family read here shows her the pending request; the two non-null
        // assertions fail if the request was not created.
        signedIn.send(ConfirmTimeRequestMutation(ConfirmTimeRequestMutation.Variables(fetchFamily().wola!!.pendingTimeRequest!!.id)))
        // Back to my own number before the home screen is built, so the app runs as me.
        actAs("600000001")
        SignedIn(signedIn.server).logIn("600000001")
        // Keeps the family as it stands after the confirmation, with its sharing now active.
        signedIn.keep(fetchFamily())
        // Bea's phone reports where she is and its battery
        val bea = signedIn.family.mMemberList.single { it.user.id != signedIn.me.id }.user
        // The latitude 40.42 is what identifies the marker below, and battery 64 is what the
        // details dialog must show as "64%".
        val info = RealtimeInfo(RealtimeInfo.Activity.FOOT, GeoPoint(40.42, -3.70), DeviceStatus(DeviceStatus.SignalType.GOOD, Battery(64, false), gpsEnabled = true), presence = true)
        // The document is keyed by her msisdn, the same key the wake-ups collection uses below.
        FirebaseFirestore.getInstance().runTransaction(RealtimeInfoUpdate(FirebaseFirestore.getInstance().collection("locations").document(bea.msisdn), info))

        val home = Robolectric.buildActivity(HomeNavigatorImpl::class.java, Intent(app, HomeNavigatorImpl::class.java)).setup().get()
        val map = home.supportFragmentManager.fragments.filterIsInstance<MapFragment>().single()
        val presenter = map.presenter as MapPresenter
        var marker: Marker? = null
        // The latitude check proves her Firestore fix reached the presenter, and the also stores
        // the marker for the taps later.
        SignedIn.waitFor { presenter.userMarkers[UserId(bea.id)]?.marker?.also { marker = it }?.position?.latitude == 40.42 }
        val mapView = map.view!!.findViewById<MapView>(R.id.mapView)!!
        // the people on the map are woken at once, and again in each 30 s batch
        val wakeUps = FirebaseFirestore.getInstance().collection("users").document(bea.msisdn).collection("wakeUps")
        SignedIn.waitFor { wakeUps.get().result.documents.isNotEmpty() }
        // Counts the first batch of wake-ups, so the later check can see that a new one was added.
        val first = wakeUps.get().result.documents.size
        assertTrue(first > 0)
        // Moving the main looper's clock 31 s forward goes past one 30 s interval, so a second
        // batch of wake-ups should be written.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        SignedIn.waitFor { wakeUps.get().result.documents.size > first }
        assertTrue(wakeUps.get().result.documents.size > first)

        // The first tap selects our relationship and switches the map to its interactions view.
        tap(mapView, presenter, marker!!)
        assertEquals(PhotosView.HomeTab.USER_INTERACTIONS, map.viewType)
        assertEquals(signedIn.family.id, presenter.selectedRelationship!!.id)

        // A second tap on the same marker, now that the relationship is selected, opens the
        // marker's details dialog.
        tap(mapView, presenter, marker!!)
        val details = ShadowDialog.getLatestDialog() as MarkerDetailsDialog
        assertEquals("64%", details.findViewById<TextView>(R.id.tvBatteryPercentage)!!.text.toString())
        details.findViewById<TextView>(R.id.btnGetDirections)!!.performClick()
        // Kotlin prints -3.70 as -3.7, which is why the geo URI carries that form.
        assertEquals("geo:40.42,-3.7?q=40.42,-3.7", shadowOf(home).nextStartedActivity.data.toString())
        // notifying her offers an SMS to her number
        details.findViewById<TextView>(R.id.btnNotifyUser)!!.performClick()
        details.findViewById<TextView>(R.id.btnSendSms)!!.performClick()
        // The URI is rebuilt from its scheme and scheme-specific part before being compared with
        // her number.
        assertEquals("sms:" + bea.msisdn, shadowOf(home).nextStartedActivity.data.let { it.scheme + ":" + it.schemeSpecificPart })
        details.dismiss()

        // The relationship's panel: editing a group is a paid feature, so a free user gets the plan screen
        val panel = map.view!!.findViewById<RelationshipPanel>(R.id.mapWolaDetailsToolbar)!!
        // Editing the group is paid, so this click must start FragmentsNavigatorImpl on the plan
        // screen and not open an editor.
        panel.inviteWidget!!.performClick()
        // The start comes after asynchronous work, so the test peeks until an intent is queued and
        // then consumes it.
        SignedIn.waitFor { shadowOf(home).peekNextStartedActivity() != null }
        val plans = shadowOf(home).nextStartedActivity
        assertEquals(FragmentsNavigatorImpl::class.java.name, plans.component!!.className)
        assertEquals(FragmentsNavigatorImpl.RootFragment.NO_PREMIUM_GREEN, plans.getSerializableExtra("arg_fragment"))
        // the timer opens our sharing time and its requests
        panel.headerWidget!!.performClick()
        val request = shadowOf(home).nextStartedActivity
        assertEquals(RequestNavigatorImpl::class.java.name, request.component!!.className)
        assertEquals(signedIn.family.id.value, request.getStringExtra("relationship_id"))
        // the photos widget opens our album, the chat widget our chat
        panel.membersWidget!!.performClick()
        SignedIn.waitFor { home.supportFragmentManager.fragments.any { it is PhotosFragment } }
        assertTrue(home.supportFragmentManager.fragments.any { it is PhotosFragment })
        panel.detailsWidget!!.performClick()
        SignedIn.waitFor { home.supportFragmentManager.fragments.any { it is ChatFragment } }
        assertTrue(home.supportFragmentManager.fragments.any { it is ChatFragment })

        // A group's map adds its safe zones, a paid feature, and a way back to the home map
        val group = signedIn.send(CreateRelationshipMutation(CreateRelationshipMutation.Variables(listOf(bea.msisdn), "group", RelationshipExtraData("Casa")),
            DependencyContainer.timeFormatter(), DependencyContainer.tracker, emptyList())) as Relationship
        signedIn.keep(group)
        // onError rethrows, so a failure to load the group's map fails the test.
        home.showMapForRelationship(group.id.value, object : ResultCallback<Unit> {
            override fun onSuccess(value: Unit) {}
            override fun onError(exception: Throwable) = throw exception
        }, null, null)
        var groupPanel: RelationshipPanel? = null
        // The panel is rebuilt for the group; meetingPointWidget is present here, so the wait is
        // on it, and the panel is stored for the clicks below.
        SignedIn.waitFor { map.view!!.findViewById<RelationshipPanel>(R.id.mapWolaDetailsToolbar)?.also { groupPanel = it }?.meetingPointWidget != null }
        groupPanel!!.meetingPointWidget!!.performClick()
        SignedIn.waitFor { shadowOf(home).peekNextStartedActivity() != null }
        // With the free plan, safe zones also lead to the plan screen.
        assertEquals(FragmentsNavigatorImpl.RootFragment.NO_PREMIUM_GREEN, shadowOf(home).nextStartedActivity.getSerializableExtra("arg_fragment"))
        // Opening the plan screen keeps the group selected on the map.
        assertEquals(group.id, presenter.selectedRelationship!!.id)
        groupPanel!!.locationWidget!!.performClick()
        // The location widget clears the selection, returning to the home map.
        assertEquals(null, presenter.selectedRelationship)
    }
}
