package app.graphql

import org.robolectric.RuntimeEnvironment
import app.core.Tracker
import app.core2.Task
import app.core2.UserState
import app.db.migration.AppVersionHelper
import app.db.migration.NetworkStatusHelper
import app.errors.ErrorCode
import app.image.loader.ResultCallback
import com.prinora.data.network.query.ChangeMyEmailMutation
import com.prinora.data.network.query.SubscribeEmailMutation
import com.prinora.domain.exceptions.WolaException
import java.lang.reflect.Proxy
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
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
    private val server = MockWebServer()
    /** What AppPreferences keeps under own_user_token and own_user_refresh_token. */
    private var token: String? = "old-token"
    private var refreshToken: String? = "refresh-1"

    private inline fun <reified T> fake(crossinline answer: (String, Array<Any?>?) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args -> answer(method.name, args) } as T

    private val preferences = fake<UserState> { name, args ->
        when (name) {
            "getUniqueId" -> token
            "getLanguage" -> refreshToken
            "getLocation" -> "device-1"
            "setBirthday" -> token = args!![0] as String?
            "setLastName" -> refreshToken = args!![0] as String?
            else -> null
        }
    }
    private lateinit var client: GraphQlNetworkClient

    @Before
    fun setUp() {
        server.start()
        System.setProperty("graphql.url", server.url("/graphql/").toString())
        val tracker = fake<Tracker> { _, _ -> null }
        val online = object : NetworkStatusHelper { override val isConnected = true }
        client = GraphQlNetworkClient(OkHttpClient(), preferences, AppVersionHelper(RuntimeEnvironment.getApplication(), tracker),
            online, tracker, object : Task { override fun execute() {} })
    }

    @After
    fun tearDown() {
        server.shutdown()
        System.clearProperty("graphql.url")
    }

    private fun send(request: GraphQlRequest<*>): Any? {
        val result = CompletableFuture<Any?>()
        client.sendRequest(request, object : ResultCallback<Any?> {
            override fun onError(exception: Throwable) { result.complete(exception) }
            override fun onSuccess(value: Any?) { result.complete(value) }
        })
        return result.get(10, TimeUnit.SECONDS)
    }

    @Test
    fun postsOperationIdAndVariablesWithTheTokenOfTheUser() {
        server.enqueue(MockResponse().setBody("""{"data":{"changeEmail":{"success":true}}}"""))

        assertEquals(true, send(ChangeMyEmailMutation(ChangeMyEmailMutation.Variables("ana@example.org"))))

        val posted = server.takeRequest()
        assertEquals("/graphql/", posted.path)
        assertEquals("""{"id":"users:ChangeEmail","variables":{"input":{"email":"ana@example.org"}}}""", posted.body.readUtf8())
        assertEquals("JWT old-token", posted.getHeader("Authorization"))
        assertEquals("device-1", posted.getHeader("X-Device-ID"))
    }

    @Test
    fun onlyRequestsThatNeedAuthCarryTheTokenAndTheyFailWithoutOne() {
        server.enqueue(MockResponse().setBody("""{"data":{"subscribeEmail":{"success":true}}}"""))
        assertEquals(true, send(SubscribeEmailMutation(SubscribeEmailMutation.Variables("ana@example.org"))))
        assertNull(server.takeRequest().getHeader("Authorization"))

        token = null
        val error = send(ChangeMyEmailMutation(ChangeMyEmailMutation.Variables("ana@example.org"))) as WolaException
        assertEquals(ErrorCode.MISSING_AUTH_TOKEN, error.errorCode)
        assertEquals(1, server.requestCount)
    }

    @Test
    fun anExpiredTokenIsRefreshedOnceAndTheRequestReplayed() {
        server.enqueue(MockResponse().setBody("""{"data":null,"errors":[{"type":"JSONWebTokenExpired","message":"Signature has expired","code":"expired"}]}"""))
        server.enqueue(MockResponse().setBody("""{"data":{"refreshToken":{"token":"new-token","refreshToken":"refresh-2"}}}"""))
        server.enqueue(MockResponse().setBody("""{"data":{"changeEmail":{"success":true}}}"""))

        assertEquals(true, send(ChangeMyEmailMutation(ChangeMyEmailMutation.Variables("ana@example.org"))))

        assertEquals("JWT old-token", server.takeRequest().getHeader("Authorization"))
        val refresh = server.takeRequest()
        assertEquals("""{"id":"jwt:RefreshToken","variables":{"input":{"refreshToken":"refresh-1"}}}""", refresh.body.readUtf8())
        assertNull(refresh.getHeader("Authorization"))
        val replay = server.takeRequest()
        assertEquals("JWT new-token", replay.getHeader("Authorization"))
        assertEquals("""{"id":"users:ChangeEmail","variables":{"input":{"email":"ana@example.org"}}}""", replay.body.readUtf8())
        assertEquals(3, server.requestCount)
        assertEquals("new-token" to "refresh-2", token to refreshToken)
    }
}
