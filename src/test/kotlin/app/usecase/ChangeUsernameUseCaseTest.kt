/*
 * Checks that ChangeUsernameUseCase hands the service's Boolean answer to its callback unchanged.
 * A dynamic proxy stands in for UserService, and the test records each answer in order.
 */
package app.usecase

import org.junit.Rule
import com.prinora.fami.AppRestart
import app.image.loader.ResultCallback
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import service.UserService
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class ChangeUsernameUseCaseTest {
    @get:Rule val restart = AppRestart()


    /** The server's answer to a new name reaches the presenter as it is: a refused name is false. */
    @Test
    fun theServersAnswerReachesTheCaller() {
        // The proxy answers only changeUsername. It takes the name from args[0] and the callback
        // from args[1], and calls onSuccess with false for "taken" and true for any other name.
        // Every call returns null.
        val server = Proxy.newProxyInstance(UserService::class.java.classLoader, arrayOf(UserService::class.java)) { _, method, args ->
            @Suppress("UNCHECKED_CAST")
            if (method.name == "changeUsername") (args[1] as ResultCallback<Boolean>).onSuccess(args[0] != "taken")
            null
        } as UserService
        val answers = mutableListOf<Boolean>()
        val callback = object : ResultCallback<Boolean> {
            override fun onSuccess(result: Boolean) { answers += result }
            override fun onError(exception: Throwable) = throw exception
        }
        val useCase = ChangeUsernameUseCase(server)
        useCase.execute(ChangeUsernameUseCase.ChangeUsernameParams("taken"), callback)
        useCase.execute(ChangeUsernameUseCase.ChangeUsernameParams("Ana"), callback)
        // The assertion follows the calls directly with no waiting. So both answers must arrive
        // before execute returns, in call order: "taken" gives false, then "Ana" gives true.
        assertEquals(listOf(false, true), answers)
    }
}
