package app.chat

import android.os.Looper
import app.analytics.DependencyContainer
import app.image.loader.ResultCallback
import app.stub.server.StubServer
import app.usecase.RegisterUseCase
import app.usecase.UpdateMyLocalUserUseCase
import com.prinora.domain.entity.Country
import com.prinora.domain.entity.MyUser
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import org.robolectric.Shadows.shadowOf

/** Registers [name] with [number] through the app's own user repository and RegisterUseCase, as the signup screens do. */
fun signUp(server: StubServer, number: String, name: String) {
    val users = DependencyContainer.userService
    val me = MyUser(phone = number, country = Country("ES", "34", "Spain"), username = name,
        email = "$number@example.test", temporalPassword = "secret123")
    await<Boolean> { users.verifyProfile(me, it) }
    await<Boolean> { users.validateMyUser(me, server.verificationCode("ES", number)!!, it) }
    val local = UpdateMyLocalUserUseCase(users).also(DependencyContainer::bindUseCase)
    await<MyUser> { local.executeUseCase(UpdateMyLocalUserUseCase.RequestValues(me), it) }
    DependencyContainer.run {
        val register = RegisterUseCase(eventBus, userService, timeFormatter, externalEventsHub).also(DependencyContainer::bindUseCase)
        await<Unit> { register.executeUseCase(RegisterUseCase.RequestValues(null), it) }
    }
}

/** Starts [call] and waits (running the main looper) for its callback. */
fun <T> await(call: (ResultCallback<T>) -> Unit): T {
    val result = CompletableFuture<T>()
    call(object : ResultCallback<T> {
        override fun onSuccess(value: T) { result.complete(value) }
        override fun onError(exception: Throwable) { result.completeExceptionally(exception) }
    })
    for (i in 0 until 100) {
        if (result.isDone) break
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(50)
    }
    return result.get(1, TimeUnit.SECONDS)
}

/** Runs [block] off the main thread, as the app reaches Room, and gives its result. */
fun <T> inBackground(block: () -> T): T = java.util.concurrent.Executors.newSingleThreadExecutor().submit(block).get(5, TimeUnit.SECONDS)
