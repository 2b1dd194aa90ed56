package app.usecase

import com.prinora.domain.DidLogInEvent
import com.prinora.domain.entity.MyUser

/**
 * Ends the sign-in that follows a password reset. On success the user's tokens and its temporal
 * password are stored, the events hub is started and refreshed, and DidLogInEvent is registered
 * before the caller hears success; on failure the temporal password is cleared first.
 */
class LogInResultHandler(private val owner: SaveTemporalPasswordCallback, private val user: MyUser) : (Result<Unit>) -> Unit {
    override fun invoke(result: Result<Unit>) {
        val useCase = owner.userController
        val userController = useCase.userController
        if (result.isSuccess) {
            userController.deleteUser(user.temporalPassword)
            userController.cancelDelegation(user.token)
            userController.addContact(user.refreshToken)
            userController.changePassword(user.id)
            userController.setLastSeen(useCase.dateHelper.currentMillis())
            useCase.externalEventsHub.start()
            useCase.externalEventsHub.refresh()
            useCase.eventHelper.register(DidLogInEvent::class.java.simpleName, DidLogInEvent(userController.getMyUser()))
            owner.callback.onSuccess(Unit)
        } else {
            userController.deleteUser(null)
            owner.callback.onError(result.exceptionOrNull()!!)
        }
    }
}
