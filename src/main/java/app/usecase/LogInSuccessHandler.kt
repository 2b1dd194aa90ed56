/*
 * Acts as a function object run with a login Result. On success it performs the post-login steps
 * on the login host and then reports the user downstream. On failure it calls deleteUser(null) and
 * forwards the exception.
 */
package app.usecase

import com.prinora.domain.DidLogInEvent
import com.prinora.domain.entity.MyUser

internal class LogInSuccessHandler(val loginContext: LoginCallback, val user: MyUser) : (Result<Unit>) -> Unit {
    override fun invoke(result: Result<Unit>) {
        if (result.isSuccess) {
            // run makes loginHost the receiver, so tracker, name, userController, dateHelper,
            // externalEventsHub and eventHelper below all resolve against it.
            loginContext.loginHost.run {
                tracker().log(name, "…firebase login success")
                userController.deleteUser(null)
                userController.cancelDelegation(user.token)
                userController.addContact(user.refreshToken)
                userController.changePassword(user.id)
                userController.setLastSeen(dateHelper.currentMillis())
                // The events hub is started before it is refreshed.
                externalEventsHub.start()
                externalEventsHub.refresh()
                // getMyUser is read after the user-service writes above, so the event carries the
                // user as those calls left it.
                eventHelper.register(
                    DidLogInEvent::class.java.simpleName,
                    DidLogInEvent(userController.getMyUser())
                )
                // Downstream hears of success only after every step above has run.
                loginContext.downstream.onSuccess(user)
            }
        }
        else {
            loginContext.loginHost.run {
                userController.deleteUser(null)
            }
            // A failed Result always holds an exception, so exceptionOrNull is not null here.
            loginContext.downstream.onError(result.exceptionOrNull()!!)
        }
    }
}
