package app.people

import android.os.Looper
import app.analytics.DependencyContainer
import app.graphql.TestSession
import app.image.loader.ResultCallback
import app.stub.server.StubServer
import app.usecase.LoginUseCase
import com.prinora.data.network.query.CheckVerificationCodeMutation
import com.prinora.data.network.query.SendVerificationCodeMutation
import com.prinora.data.network.query.SignupMutation
import com.prinora.data.network.query.entity.Phone
import com.prinora.domain.entity.Country
import com.prinora.domain.entity.MyUser
import com.prinora.fami.AppLauncher
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** Accounts on the stand-in server, and the app's own login of one of them (the number stored, then LoginUseCase, as the login screens run them). */
class SignedIn(val server: StubServer = StubServer().start()) {
    init { AppLauncher.SERVER_SETTINGS.forEach { System.setProperty(it, server.baseUrl) } }

    fun signUp(number: String, name: String): MyUser {
        val session = TestSession()
        val phone = Phone(number, "ES")
        session.send(server.baseUrl, SendVerificationCodeMutation(SendVerificationCodeMutation.Variables(phone)))
        session.send(server.baseUrl, CheckVerificationCodeMutation(CheckVerificationCodeMutation.Variables(phone, server.verificationCode("ES", number)!!)))
        AppLauncher.SERVER_SETTINGS.forEach { System.setProperty(it, server.baseUrl) }
        return session.send(server.baseUrl, SignupMutation(SignupMutation.Variables(phone, "secret1", name, "$number@example.org"), emptyList()), multipart = true) as MyUser
    }

    fun logIn(number: String) {
        AppLauncher.SERVER_SETTINGS.forEach { System.setProperty(it, server.baseUrl) }
        var done: Any? = null
        with(DependencyContainer) {
            val login = LoginUseCase(localStore(), userRepository(), sessionStore(), sessionUseCase())
            registerUseCase(login)
            val me = MyUser(phone = number, country = Country("ES", "34", "Spain"), temporalPassword = "secret1")
            // the phone number screen stores the number before the password screen logs in
            updateMyLocalUserUseCase().updateUser(me)
            login(LoginUseCase.RequestValues(me), object : ResultCallback<Any> {
                override fun onSuccess(response: Any) { done = response }
                override fun onError(exception: Throwable) { done = exception }
            })
        }
        waitFor { done != null }
        check(done is MyUser) { "login failed: $done" }
        // then the password screen stores the logged-in user
        DependencyContainer.updateMyLocalUserUseCase().updateUser(done as MyUser)
    }

    companion object {
        /** Runs the main looper while background answers arrive, until [ready] holds (10 s at most). */
        fun waitFor(ready: () -> Boolean) {
            for (i in 0 until 100) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                if (ready()) return
                Thread.sleep(50)
            }
        }
    }
}
