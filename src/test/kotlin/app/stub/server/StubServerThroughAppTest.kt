/*
 * Sends the app's own GraphQL request classes through TestSession to a StubServer started for each
 * test, and checks what the app parses from the answers. Failed requests come back from send as
 * Throwable values and are not thrown, so the tests cast or check results with is. signUp goes
 * through the three-step phone signup, reading the verification code from the server's own record.
 * Requests carry whatever tokens were last set on session, so each test signs in with TokenAuth
 * and copies the tokens before any call that needs a user.
 */
package app.stub.server

import org.junit.Rule
import com.prinora.fami.AppRestart
import app.alerts.MultiPremiumStateCallback
import app.api.query.CreateSafezoneRequest
import app.api.query.NotifyGooglePlaySubscriptionMutation
import app.api.query.ViewerQuery
import app.core.Tracker
import app.core2.TimeFormatter
import app.graphql.GraphQlRequest
import app.graphql.MediaFormat
import app.graphql.TestSession
import app.image.loader.ResultCallback
import com.google.firebase.auth.FirebaseAuth
import com.prinora.data.network.query.CheckVerificationCodeMutation
import com.prinora.data.network.query.CreateRelationshipMutation
import com.prinora.data.network.query.GetRelationshipAlbumQuery
import com.prinora.data.network.query.GetRelationshipQuery
import com.prinora.data.network.query.SendVerificationCodeMutation
import com.prinora.data.network.query.SignupMutation
import com.prinora.data.network.query.TokenAuthMutation
import com.prinora.data.network.query.UploadImageMutation
import com.prinora.data.network.query.entity.Phone
import com.prinora.data.network.query.entity.RelationshipExtraData
import com.prinora.domain.entity.AlbumPicture
import com.prinora.domain.entity.AlbumPictureJson
import com.prinora.domain.entity.GeoPoint
import com.prinora.domain.entity.MultiPremiumState
import com.prinora.domain.entity.MyUser
import com.prinora.domain.entity.PremiumState
import com.prinora.domain.entity.PurchasePair
import com.prinora.domain.entity.PurchaseToken
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.RelationshipId
import com.prinora.domain.entity.SafeZone
import com.prinora.domain.entity.SafeZoneId
import com.prinora.domain.entity.ShortSafeZoneName
import com.prinora.domain.entity.SubscriptionBillingId
import com.prinora.domain.exceptions.QuotaLimitException
import com.prinora.domain.entity.UserId
import com.prinora.domain.entity.ZoneRadiusMeters
import java.lang.reflect.Proxy
import java.time.Instant
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The stand-in server's answers, read by the app's own requests through GraphQlNetworkClient. */
@RunWith(RobolectricTestRunner::class)
class StubServerThroughAppTest {
    @get:Rule val restart = AppRestart()

    /**
     * Each test instance starts its own server, which tearDown stops.
     */
    private val server = StubServer().start()
    private val session = TestSession()

    @After
    fun tearDown() = server.stop()

    /**
     * multipart must be true for requests that send file parts, such as an avatar or an image.
     */
    private fun send(request: GraphQlRequest<*>, multipart: Boolean = false) = session.send(server.baseUrl, request, multipart)

    private fun signUp(number: String): MyUser {
        val phone = Phone(number, "ES")
        assertEquals(true, send(SendVerificationCodeMutation(SendVerificationCodeMutation.Variables(phone))))
        // The non-null assertion fails if the server recorded no code for that country and number.
        val code = server.verificationCode("ES", number)!!
        send(CheckVerificationCodeMutation(CheckVerificationCodeMutation.Variables(phone, code))).let { assertTrue("$it", it !is Throwable) }
        val avatar = GraphQlRequest.MultipartData("avatar", MediaFormat.PNG, byteArrayOf(1, 2, 3))
        // Sent as multipart because the avatar travels as a file part beside the variables.
        val signedUp = send(SignupMutation(SignupMutation.Variables(phone, "secret1", "Ana", "ana@example.org"), listOf(avatar)), multipart = true)
        assertTrue("$signedUp", signedUp is MyUser)
        return signedUp as MyUser
    }

    @Test
    fun signupThenTokenAuthThenViewer() {
        val signedUp = signUp("600000001")
        // A password sign-in after signup must return the same user id and email.
        val user = send(TokenAuthMutation(TokenAuthMutation.Variables(Phone("600000001", "ES"), "secret1"))) as MyUser
        assertEquals(signedUp.id, user.id)
        assertEquals("ana@example.org", user.email)
        // From here on, every request from session is authorised as this user.
        session.token = user.token
        session.refreshToken = user.refreshToken

        val viewer = send(ViewerQuery())
        assertTrue("$viewer", viewer is ViewerQuery.ResultValues)
        // The app's Firebase login after TokenAuth: the account's email and the signup password
        assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword(user.email!!, "secret1").isSuccessful)
    }

    /**
     * Builds a JDK dynamic proxy for the interface T that hands each call's method name and
     * arguments to answer; T must be an interface, and a null answer for a method with a primitive
     * return type throws on unboxing.
     */
    private inline fun <reified T> fake(crossinline answer: (String, Array<Any?>?) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args -> answer(method.name, args) } as T

    @Test
    fun relationshipCreatedThenReadBackAndItsSafeZoneListed() {
        // The other member must exist before a relationship can name her number.
        val other = signUp("600000002")
        signUp("600000001")
        val user = send(TokenAuthMutation(TokenAuthMutation.Variables(Phone("600000001", "ES"), "secret1"))) as MyUser
        session.token = user.token
        session.refreshToken = user.refreshToken
        // Only parseTimestamp gets an answer, turning an ISO-8601 instant into epoch milliseconds;
        // every other method returns null.
        val times = fake<TimeFormatter> { name, args -> if (name == "parseTimestamp") Instant.parse(args!![0] as String).toEpochMilli() else null }
        val tracker = fake<Tracker> { _, _ -> null }

        // The member is named by her number in international form, with the country code in front
        // of the number she signed up with.
        val created = send(CreateRelationshipMutation(CreateRelationshipMutation.Variables(listOf("+34600000002"), "individual", RelationshipExtraData()),
            times, tracker, emptyList())) as Relationship
        assertEquals(Relationship.Type.INDIVIDUAL, created.type)
        val read = send(GetRelationshipQuery(GetRelationshipQuery.Variables(created.id.value), times, tracker)) as Relationship
        assertEquals(created.id, read.id)
        // Members are compared as a set, so their order does not matter.
        assertEquals(setOf(user.id, other.id), read.mMemberList.map { it.user.id }.toSet())

        // a photo uploaded to the relationship is listed in its album, owned by the uploader
        val photo = GraphQlRequest.MultipartData("image", MediaFormat.PNG, byteArrayOf(4, 5, 6))
        val uploaded = send(UploadImageMutation(UploadImageMutation.Variables(created.id.value, false), listOf(photo)), multipart = true) as AlbumPicture
        val album = send(GetRelationshipAlbumQuery(GetRelationshipAlbumQuery.Variables(created.id))) as List<*>
        val listedPhoto = album.single() as AlbumPictureJson
        // The four fields are compared as one list each, so a failure shows them all together.
        assertEquals(listOf(uploaded.id, UserId(user.id!!), uploaded.imageUrl, uploaded.sendingDate),
            listOf(listedPhoto.id, listedPhoto.ownerId, listedPhoto.imageUrl, listedPhoto.sendingDate))
        // The sending date must lie within 60 s of the test's clock.
        assertTrue(Math.abs(listedPhoto.sendingDate.value - System.currentTimeMillis()) < 60_000)

        val zone = SafeZone(SafeZoneId(""), created.id, UserId(user.id!!), ShortSafeZoneName("Home"), GeoPoint(40.4, -3.7), ZoneRadiusMeters(150), emptyList())
        // the free plan has no safe zones; a verified purchase of the second tier allows two
        assertTrue(send(CreateSafezoneRequest(zone)) is QuotaLimitException)
        // Records the purchase on the server, so the notify mutation below can verify its token.
        server.recordPlayPurchase("play-1", SubscriptionBillingId.SKU_FAMI_MONTH_2)
        assertEquals(true, send(NotifyGooglePlaySubscriptionMutation(PurchasePair(SubscriptionBillingId(SubscriptionBillingId.SKU_FAMI_MONTH_2), PurchaseToken("play-1")))))
        var plan: MultiPremiumState? = null
        // The viewer result goes through the app's own MultiPremiumStateCallback to get the plan
        // the app works out; the assertion needs onSuccess to set plan before it returns.
        MultiPremiumStateCallback(object : ResultCallback<MultiPremiumState> {
            override fun onError(exception: Throwable) = throw exception
            override fun onSuccess(result: MultiPremiumState) { plan = result }
        }).onSuccess(send(ViewerQuery()) as ViewerQuery.ResultValues)
        assertEquals(PremiumState.Kind.PREMIUM_2, plan!!.selfPremiumState.kind)
        // The same zone is accepted once the second-tier plan is active.
        val saved = send(CreateSafezoneRequest(zone)) as SafeZone
        assertEquals(created.id, saved.relationshipId)
        val listed = (send(GetRelationshipQuery(GetRelationshipQuery.Variables(created.id.value), times, tracker)) as Relationship).safeZones.single()
        assertEquals(saved.safeZoneId, listed.safeZoneId)
        // Name, radius and centre must round-trip unchanged through the server.
        assertEquals(listOf("Home", 150, 40.4, -3.7), listOf(listed.name.string, listed.radius.value, listed.center.latitude, listed.center.longitude))
    }
}
