/*
 * Signs a test user up against a StubServer through the app's own DependencyContainer services,
 * blocking on each asynchronous step. The user is stored locally, the profile is verified and the
 * phone is validated with the code the server recorded. The user is then stored again, and a
 * RegisterUseCase is bound and executed. The MyUser returned is whatever the user service holds at
 * the end.
 */
package com.prinora.maps.navigator

import android.os.Looper
import app.analytics.DependencyContainer
import app.image.loader.ResultCallback
import app.image.loader.ValueCallback
import app.stub.server.StubServer
import app.usecase.RegisterUseCase
import app.usecase.UpdateMyLocalUserUseCase
import com.prinora.domain.entity.Country
import com.prinora.domain.entity.MyUser
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** Registers a user through the app's own user service and RegisterUseCase, leaving them signed in. */
object SignedInUser {
    fun signUp(server: StubServer, number: String = "600000001", name: String = "Ana"): MyUser {
        val users = DependencyContainer.userService
        val me = MyUser(phone = number, country = Country("ES", "34", "Spain"), username = name,
            email = "$number@example.org", temporalPassword = "secret1")
        UpdateMyLocalUserUseCase(users).execute(UpdateMyLocalUserUseCase.RequestValues(me), ValueCallback { })
        await<Boolean> { users.verifyProfile(me, it) }
        // The code is read back from the server for country ES and the same number; !! throws when
        // the server recorded none.
        await<Boolean> { users.validateMyUser(me, server.verificationCode("ES", number)!!, it) }
        // stored again: a late background write of the JVM's earlier test may have cleared it meanwhile
        UpdateMyLocalUserUseCase(users).execute(UpdateMyLocalUserUseCase.RequestValues(me), ValueCallback { })
        val register = RegisterUseCase(DependencyContainer.eventBus, users, DependencyContainer.timeFormatter,
            DependencyContainer.externalEventsHub).also(DependencyContainer::bindUseCase)
        await<Unit> { register.execute(RegisterUseCase.RequestValues(null), it) }
        return users.getMyUser()
    }

    /**
     * The callback sets outcome to Unit on success or to the exception on error, and the wait
     * lasts at most 200 rounds of 10 ms looper time plus a 10 ms sleep, about 2 seconds of real
     * time. An error is rethrown and silence fails the check. The value of a success is dropped.
     */
    private fun <T> await(call: (ResultCallback<T>) -> Unit) {
        var outcome: Any? = null
        call(object : ResultCallback<T> {
            override fun onSuccess(result: T) { outcome = Unit }
            override fun onError(exception: Throwable) { outcome = exception }
        })
        repeat(200) {
            // return@repeat ends only the current round, so once an answer is in, the remaining
            // rounds pass without idling or sleeping.
            if (outcome != null) return@repeat
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        (outcome as? Throwable)?.let { throw it }
        check(outcome != null) { "no answer from the server" }
    }
}
