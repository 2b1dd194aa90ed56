/*
 * Helpers for the live tests. await turns a callback into a returned value while the main looper
 * runs. signUp performs sign-up against the stub server in order: store the local user, verify the
 * profile, validate it with the server's code, then register.
 */
package app.live

import android.os.Looper
import app.analytics.DependencyContainer
import app.image.loader.ResultCallback
import app.stub.server.StubServer
import app.usecase.RegisterUseCase
import app.usecase.UpdateMyLocalUserUseCase
import com.prinora.domain.entity.MyUser
import com.prinora.domain.entity.Country
import java.util.concurrent.CompletableFuture
import org.robolectric.Shadows.shadowOf

/** Answers of the app's callbacks, waited for while the main thread runs what is posted to it. */
fun <T> await(start: (ResultCallback<T>) -> Unit): T {
    // Result carries an error as well as a value, so one future holds either outcome.
    val answer = CompletableFuture<Result<T>>()
    start(object : ResultCallback<T> {
        override fun onSuccess(result: T) { answer.complete(Result.success(result)) }
        override fun onError(exception: Throwable) { answer.complete(Result.failure(exception)) }
    })
    // Up to 600 rounds of 50 ms, about 30 s.
    for (i in 0 until 600) {
        if (answer.isDone) break
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(50)
    }
    // On timeout getNow gives null and !! throws. An error answer is rethrown by getOrThrow.
    return answer.getNow(null)!!.getOrThrow()
}

/** A user who registers with the number, as the register screens do it: code, check, signup, Firebase login. */
fun signUp(server: StubServer, number: String) {
    DependencyContainer.component.updateMyLocalUserUseCase().execute(UpdateMyLocalUserUseCase.RequestValues(MyUser(
        phone = number, country = Country("ES", "34", "Spain"), username = "User $number", email = "$number@example.com",
        temporalPassword = "secret-$number"))) {}
    val users = DependencyContainer.userService
    await<Boolean> { users.verifyProfile(users.getMyUser(), it) }
    // The code the stub server issued for Spain and this number. The !! fails if it issued none.
    await<Boolean> { users.validateMyUser(users.getMyUser(), server.verificationCode("ES", number)!!, it) }
    val register = RegisterUseCase(DependencyContainer.eventBus, users, DependencyContainer.timeFormatter, DependencyContainer.externalEventsHub)
        .also(DependencyContainer::bindUseCase)
    await<Unit> { register.execute(RegisterUseCase.RequestValues(null), it) }
}
