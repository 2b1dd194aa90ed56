package app.stub.server

import app.api.query.ViewerQuery
import app.graphql.GraphQlRequest
import app.graphql.MediaFormat
import app.graphql.TestSession
import com.google.firebase.auth.FirebaseAuth
import com.prinora.data.network.query.CheckVerificationCodeMutation
import com.prinora.data.network.query.SendVerificationCodeMutation
import com.prinora.data.network.query.SignupMutation
import com.prinora.data.network.query.TokenAuthMutation
import com.prinora.data.network.query.entity.Phone
import com.prinora.domain.entity.MyUser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The stand-in server's answers, read by the app's own requests through GraphQlNetworkClient. */
@RunWith(RobolectricTestRunner::class)
class StubServerThroughAppTest {
    private val server = StubServer().start()
    private val session = TestSession()

    @After
    fun tearDown() = server.stop()

    private fun send(request: GraphQlRequest<*>, multipart: Boolean = false) = session.send(server.baseUrl, request, multipart)

    @Test
    fun signupThenTokenAuthThenViewer() {
        val phone = Phone("600000001", "ES")
        assertEquals(true, send(SendVerificationCodeMutation(SendVerificationCodeMutation.Variables(phone))))
        val code = server.verificationCode("ES", "600000001")!!
        send(CheckVerificationCodeMutation(CheckVerificationCodeMutation.Variables(phone, code))).let { assertTrue("$it", it !is Throwable) }
        val avatar = GraphQlRequest.MultipartData("avatar", MediaFormat.PNG, byteArrayOf(1, 2, 3))
        val signedUp = send(SignupMutation(SignupMutation.Variables(phone, "secret1", "Ana", "ana@example.org"), listOf(avatar)), multipart = true)
        assertTrue("$signedUp", signedUp is MyUser)

        val user = send(TokenAuthMutation(TokenAuthMutation.Variables(phone, "secret1"))) as MyUser
        assertEquals((signedUp as MyUser).id, user.id)
        assertEquals("ana@example.org", user.email)
        session.token = user.token
        session.refreshToken = user.refreshToken

        val viewer = send(ViewerQuery())
        assertTrue("$viewer", viewer is ViewerQuery.ResultValues)
        // The app's Firebase login after TokenAuth: the account's email and the signup password
        assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword(user.email!!, "secret1").isSuccessful)
    }
}
