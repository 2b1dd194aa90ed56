/*
 * Checks the GraphQL client behind TestSession.send against a MockWebServer, which answers with
 * queued responses in order. Requests are posted as JSON with the operation id and variables, and
 * they carry the device id. They carry the token as a JWT Authorization header only when the
 * operation needs it. A missing token fails before any request, an expired token is refreshed once
 * and the request replayed, and a refresh rejected as expired ends the request with
 * DEVICE_ID_DISABLED.
 */
package app.graphql

import org.junit.Rule
import com.prinora.fami.AppRestart
import app.errors.ErrorCode
import com.prinora.data.network.query.ChangeMyEmailMutation
import com.prinora.data.network.query.SubscribeEmailMutation
import com.prinora.domain.exceptions.WolaException
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GraphQlNetworkClientTest {
    @get:Rule val restart = AppRestart()

    private val server = MockWebServer()
    private val session = TestSession()
    /**
     * Both properties delegate to the session, so setting them here changes what the client sends,
     * and reading them shows what a refresh stored.
     */
    private var token by session::token
    private var refreshToken by session::refreshToken

    @Before
    fun setUp() {
        server.start()
        token = "old-token"
        refreshToken = "refresh-1"
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    /**
     * Every request goes to the /graphql/ path of the mock server.
     */
    private fun send(request: GraphQlRequest<*>) = session.send(server.url("/graphql/").toString(), request)

    @Test
    fun postsOperationIdAndVariablesWithTheTokenOfTheUser() {
        server.enqueue(MockResponse().setBody("""{"data":{"changeEmail":{"success":true}}}"""))

        assertEquals(true, send(ChangeMyEmailMutation(ChangeMyEmailMutation.Variables("ana@example.org"))))

        val posted = server.takeRequest()
        assertEquals("/graphql/", posted.path)
        // The variables are sent wrapped in an input object.
        assertEquals("""{"id":"users:ChangeEmail","variables":{"input":{"email":"ana@example.org"}}}""", posted.body.readUtf8())
        assertEquals("JWT old-token", posted.getHeader("Authorization"))
        assertEquals(session.preferences.deviceId, posted.getHeader("X-Device-ID"))
    }

    @Test
    fun onlyRequestsThatNeedAuthCarryTheTokenAndTheyFailWithoutOne() {
        server.enqueue(MockResponse().setBody("""{"data":{"subscribeEmail":{"success":true}}}"""))
        assertEquals(true, send(SubscribeEmailMutation(SubscribeEmailMutation.Variables("ana@example.org"))))
        // SubscribeEmail needs no auth, so no header is sent.
        assertNull(server.takeRequest().getHeader("Authorization"))

        token = null
        val error = send(ChangeMyEmailMutation(ChangeMyEmailMutation.Variables("ana@example.org"))) as WolaException
        assertEquals(ErrorCode.MISSING_AUTH_TOKEN, error.errorCode)
        // The count is still one, the earlier request: the call without a token failed before
        // reaching the server.
        assertEquals(1, server.requestCount)
    }

    @Test
    fun anExpiredTokenIsRefreshedOnceAndTheRequestReplayed() {
        // Queued in the order the client is expected to consume them: an expiry error, the refresh
        // answer, then the replayed request's answer.
        server.enqueue(MockResponse().setBody("""{"data":null,"errors":[{"type":"JSONWebTokenExpired","message":"Signature has expired","code":"expired"}]}"""))
        server.enqueue(MockResponse().setBody("""{"data":{"refreshToken":{"token":"new-token","refreshToken":"refresh-2"}}}"""))
        server.enqueue(MockResponse().setBody("""{"data":{"changeEmail":{"success":true}}}"""))

        assertEquals(true, send(ChangeMyEmailMutation(ChangeMyEmailMutation.Variables("ana@example.org"))))

        assertEquals("JWT old-token", server.takeRequest().getHeader("Authorization"))
        val refresh = server.takeRequest()
        assertEquals("""{"id":"jwt:RefreshToken","variables":{"input":{"refreshToken":"refresh-1"}}}""", refresh.body.readUtf8())
        // The refresh itself is sent without an Authorization header.
        assertNull(refresh.getHeader("Authorization"))
        val replay = server.takeRequest()
        assertEquals("JWT new-token", replay.getHeader("Authorization"))
        assertEquals("""{"id":"users:ChangeEmail","variables":{"input":{"email":"ana@example.org"}}}""", replay.body.readUtf8())
        assertEquals(3, server.requestCount)
        // The new pair from the refresh is stored in the session.
        assertEquals("new-token" to "refresh-2", token to refreshToken)
    }

    /** When the refresh token has expired too, the request ends as a disabled device instead of waiting for ever. */
    @Test
    fun aRejectedRefreshEndsAsADisabledDevice() {
        val expired = """{"data":null,"errors":[{"type":"JSONWebTokenExpired","message":"Signature has expired","code":"expired"}]}"""
        server.enqueue(MockResponse().setBody(expired))
        server.enqueue(MockResponse().setBody(expired))

        val error = send(ChangeMyEmailMutation(ChangeMyEmailMutation.Variables("ana@example.org"))) as WolaException
        assertEquals(ErrorCode.DEVICE_ID_DISABLED, error.errorCode)
        // Only the original request and one refresh reach the server; nothing is replayed.
        assertEquals(2, server.requestCount)
    }
}
