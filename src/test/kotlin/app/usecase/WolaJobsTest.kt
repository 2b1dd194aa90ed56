/*
 * Exercises time requests and relationships against one StubServer shared by the whole class. The
 * test's TestSession registers accounts, and the app's own DependencyContainer use cases and
 * activities do the rest. System properties point the app's clients at that server, and the
 * session's client clears graphql.url, so as_ and later steps set it again after using the
 * session. Each test uses its own phone numbers so accounts never clash on the shared server. The
 * session's current token decides which user its own sends act as.
 */
package app.usecase

import android.os.Looper
import app.analytics.DependencyContainer
import app.graphql.MediaFormat
import app.graphql.GraphQlRequest
import app.graphql.TestSession
import app.image.loader.ResultCallback
import app.stub.server.StubServer
import com.prinora.data.network.query.CheckVerificationCodeMutation
import com.prinora.data.network.query.SendVerificationCodeMutation
import com.prinora.data.network.query.SignupMutation
import com.prinora.data.network.query.TokenAuthMutation
import com.prinora.data.network.query.entity.Phone
import com.prinora.domain.entity.Msisdn
import com.prinora.domain.entity.MyUser
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.Wola
import com.prinora.domain.entity.PendingTimeRequest
import app.map.details.widget.TimerWolaWidget
import com.prinora.domain.exceptions.QuotaLimitException
import com.prinora.domain.entity.WolaMember
import com.prinora.fami.AppRestart
import app.ui.screens.createDateHelper
import app.ui.screens.register
import app.ui.screens.createMsisdnService
import app.ui.screens.createRelationshipService
import org.junit.BeforeClass
import android.content.Intent
import android.view.View
import app.api.query.CreateWolaRequest
import com.prinora.data.network.query.CreateRelationshipMutation
import com.prinora.data.network.query.entity.RelationshipExtraData
import android.widget.TextView
import app.ui.screens.logIn
import app.ui.screens.waitFor
import com.prinora.fami.R
import app.people.SignedIn
import app.presenter.MapPresenter
import app.ui.screens.MapFragment
import com.prinora.domain.entity.UserId
import com.prinora.maps.navigator.HomeNavigatorImpl
import com.prinora.maps.navigator.RequestNavigatorImpl
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import com.prinora.fami.AppLauncher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Time requests and groups through the use cases the app's container builds, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class WolaJobsTest {
    @get:Rule val restart = AppRestart()

    /**
     * JUnit builds a new test instance per test, so each test starts with a fresh session. Its
     * token is replaced on every as_ call, and later session sends act as the last user passed to
     * as_.
     */
    private val session = TestSession()

    companion object {
        private lateinit var server: StubServer

        /** The app's clients read their server settings when the Application starts. */
        @BeforeClass @JvmStatic
        fun startServer() {
            server = StubServer().start()
            // Every property in SERVER_SETTINGS is set to the server's baseUrl.
            AppLauncher.SERVER_SETTINGS.forEach { System.setProperty(it, server.baseUrl) }
        }
    }

    /** Registers [number] on the server and signs the app in as that user (the tokens the app's client sends). */
    private fun signIn(number: String): MyUser {
        val phone = Phone(number, "ES")
        session.send(server.baseUrl, SendVerificationCodeMutation(SendVerificationCodeMutation.Variables(phone)))
        session.send(server.baseUrl, CheckVerificationCodeMutation(CheckVerificationCodeMutation.Variables(phone, server.verificationCode("ES", number)!!)))
        val avatar = GraphQlRequest.MultipartData("avatar", MediaFormat.PNG, byteArrayOf(1))
        session.send(server.baseUrl, SignupMutation(SignupMutation.Variables(phone, "secret1", number, "$number@example.org"), listOf(avatar)), true)
        return as_(number)
    }

    private fun as_(number: String): MyUser {
        val user = session.send(server.baseUrl, TokenAuthMutation(TokenAuthMutation.Variables(Phone(number, "ES"), "secret1"))) as MyUser
        session.token = user.token
        session.refreshToken = user.refreshToken
        System.setProperty("graphql.url", server.baseUrl) // the session's own client clears it
        return user
    }

    /** Runs [call] and waits on the main looper for the answer it hands its callback. */
    private fun <T> await(call: (ResultCallback<T>) -> Unit): Result<T> {
        var result: Result<T>? = null
        call(object : ResultCallback<T> {
            override fun onSuccess(value: T) { result = Result.success(value) }
            override fun onError(exception: Throwable) { result = Result.failure(exception) }
        })
        // Polls up to 100 rounds, each idling the main looper and then sleeping 50 ms. If no
        // answer arrived, result!! throws and the test fails.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (result != null) break
            Thread.sleep(50)
        }
        return result!!
    }

    /**
     * Creates an INDIVIDUAL relationship to "+34" followed by the number, through the app's own
     * use case. getOrThrow rethrows any failure the callback received.
     */
    private fun individual(other: String): Relationship = await<Relationship> {
        DependencyContainer.createRelationshipUseCase().createRelationship(listOf(Msisdn("+34$other")), Relationship.Type.INDIVIDUAL, callback = it)
    }.getOrThrow()

    /** The relationship as the app reads it back from the server. */
    private fun stored(relationship: Relationship): Relationship =
        await<Relationship> { DependencyContainer.store().fetchRelationshipById(relationship.id.value, it) }.getOrThrow()

    /** The request screen as the relationship's map opens it, once its [button] reads [label]. */
    private fun requestScreen(relationship: Relationship, button: Int, label: Int): View {
        // Opens the request activity for the relationship's id. Once the given button's text
        // equals the label string, it returns that view for the test to click.
        val app = RuntimeEnvironment.getApplication()
        val screen = Robolectric.buildActivity(RequestNavigatorImpl::class.java,
            Intent(app, RequestNavigatorImpl::class.java).putExtra("relationship_id", relationship.id.value)).setup().get()
        var shown: TextView? = null
        SignedIn.waitFor { screen.findViewById<TextView>(button)?.takeIf { it.text == app.getString(label) }?.also { shown = it } != null }
        return shown!!
    }

    /** Ana asks to see Bea for half an hour; on the request screen Bea confirms, sees Ana on her home map, then stops sharing. */
    @Test
    fun askConfirmAndStopSharing() {
        // 600000002 is registered first, so it exists when the relationship to it is created.
        // 600000001 is signed in last.
        signIn("600000002")
        val ana = signIn("600000001")
        val relationship = individual("600000002")
        // 1_800_000 ms is 30 minutes.
        val halfAnHour = 1_800_000L
        val wola = await<Wola> { DependencyContainer.createWolaUseCase().createWola(relationship.id.value, halfAnHour, false, it) }.getOrThrow()
        // A new request is pending with that duration and has no start time yet.
        assertEquals(listOf(1_800_000L, null), listOf(wola.pendingTimeRequest!!.duration, wola.started))

        // From here the app acts as 600000002, the side that accepts.
        SignedIn(server).logIn("600000002")
        requestScreen(relationship, R.id.btnPositiveAction, R.string.btn_accept).performClick()
        // Accepting must set started on the server and clear the pending request.
        SignedIn.waitFor { stored(relationship).wola!!.started != null }
        val shared = stored(relationship)
        assertTrue(shared.wola!!.started != null && shared.wola!!.pendingTimeRequest == null)
        // The save runs on a new thread that is joined, so it has finished before the home
        // activity is built.
        Thread { DependencyContainer.relationshipService.saveRelationship(shared) }.apply { start(); join() }
        val home = Robolectric.buildActivity(HomeNavigatorImpl::class.java, Intent(RuntimeEnvironment.getApplication(), HomeNavigatorImpl::class.java)).setup().get()
        // The single MapFragment's presenter keys its markers by UserId. The other member's marker
        // is awaited there.
        val map = home.supportFragmentManager.fragments.filterIsInstance<MapFragment>().single().presenter as MapPresenter
        SignedIn.waitFor { map.userMarkers.containsKey(UserId(ana.id!!)) }
        assertTrue(map.userMarkers.containsKey(UserId(ana.id!!)))

        // The stop button is found by its btn_stop label. Clicking it must leave this user's
        // status DISABLED on the server.
        requestScreen(relationship, R.id.btnNegativeAction, R.string.btn_stop).performClick()
        SignedIn.waitFor { stored(relationship).wola!!.myStatus == WolaMember.Status.DISABLED }
        assertEquals(WolaMember.Status.DISABLED, stored(relationship).wola!!.myStatus)
    }

    /** Bea asks Ana for half an hour: Ana's request screen names Bea, and accepting closes the screen. */
    @Test
    fun theRequestScreenNamesTheRequesterAndClosesOnceAccepted() {
        // 600000006 is registered last, so the session's relationship and half-hour request below
        // ("00:30:00", the same 30 minutes) come from 600000006. The app then logs in as
        // 600000005.
        signIn("600000005")
        signIn("600000006")
        // Bea's own phone: her session's client, not the app's
        val relationship = session.send(server.baseUrl, CreateRelationshipMutation(CreateRelationshipMutation.Variables(listOf("+34600000005"), "individual",
            RelationshipExtraData()), DependencyContainer.timeFormatter(), DependencyContainer.tracker, emptyList())) as Relationship
        session.send(server.baseUrl, CreateWolaRequest(relationship.id.value, "00:30:00"))
        System.setProperty("graphql.url", server.baseUrl) // the session's own client clears it
        logIn("600000005")

        val screen = Robolectric.buildActivity(RequestNavigatorImpl::class.java,
            Intent(RuntimeEnvironment.getApplication(), RequestNavigatorImpl::class.java).putExtra("relationship_id", relationship.id.value)).setup().get()
        // The title uses the requester's display name, which signIn set to the number, hence
        // "600000006 wants to share location".
        waitFor { screen.findViewById<TextView>(R.id.tvWantShareTitle)?.text == "600000006 wants to share location" }
        screen.findViewById<View>(R.id.btnPositiveAction).performClick()
        // Accepting must finish the activity and leave the server's request started.
        waitFor { screen.isFinishing }
        assertTrue(server.relationships[relationship.id.value]!!.wola!!.started != null)
    }

    /** On the free plan asking "always" is refused as a time quota; a half-hour request can be cancelled. */
    @Test
    fun alwaysRefusedOnTheFreePlanAndARequestCancelled() {
        signIn("600000004")
        signIn("600000003")
        val relationship = individual("600000004")
        // -1L is the duration this test calls always. On this account it must fail with
        // QuotaLimitException rather than succeed.
        val always = await<Wola> { DependencyContainer.createWolaUseCase().createWola(relationship.id.value, -1L, false, it) }
        assertTrue("$always", always.exceptionOrNull() is QuotaLimitException)

        val wola = await<Wola> { DependencyContainer.createWolaUseCase().createWola(relationship.id.value, 1_800_000L, false, it) }.getOrThrow()
        val d = DependencyContainer
        // The cancel use case is built by hand from the container's services and registered before
        // use.
        val cancel = CancelTimeRequestUseCase(d.createRelationshipService(), d.createMsisdnService(), d.tracker, d.createDateHelper()).also { d.register(it) }
        val cancelled = await<Any> { cancel.executeUseCase(CancelTimeRequestUseCase.CancelTimeRequestRequestValues(relationship.id.value, wola.pendingTimeRequest!!.id, null, false), it) }
        assertTrue("$cancelled", cancelled.isSuccess)
        // Cancelling must leave no pending request on the relationship read back from the server.
        assertEquals(null, stored(relationship).wola!!.pendingTimeRequest)
    }

    /** The map's timer marks a pending request with one bubble, however often it refreshes. */
    @Test
    fun aPendingRequestKeepsOneBubbleAcrossRefreshes() {
        val now = System.currentTimeMillis()
        // The widget is given a waiting status and a pending request whose times are now plus
        // 600_000 ms (ten minutes) and now.
        val wola = Wola("w1", false, myStatus = WolaMember.Status.WAITING,
            pendingTimeRequest = PendingTimeRequest("t1", 1_800_000L, "u1", now + 600_000L, now))
        val timer = TimerWolaWidget(RuntimeEnvironment.getApplication(), wola)
        timer.refresh()
        // After the extra refresh, exactly one direct child may carry the mdwUnreadBubble id.
        assertEquals(1, (0 until timer.childCount).count { timer.getChildAt(it).id == R.id.mdwUnreadBubble })
    }
}
