package app.usecase

import app.image.loader.ValueCallback
import service.UserService

class UpdateMyPresenceUseCase(private val userController: UserService) : CallbackUseCase<UseCase.RequestValues, Any>() {

  override val name: String = "UpdateMyPresenceUseCase"

  /**
   * Presence updates are one-off and not repeated.
   */
  override val isRepeatable: Boolean = false

  override fun execute(requestValues: RequestValues, callback: ValueCallback<Any>) {
    val values = requestValues as UpdateMyPresenceRequestValues
    // Without a session token nothing is sent, and the callback is never invoked.
    if (userController.getSessionToken() != null) {
      // The local flag is set before the server call. UpdatePresenceCallback only logs a failure
      // and does not revert it.
      userController.setOnline(values.online)
      userController.updatePresence(values.online, UpdatePresenceCallback(this))
    }
  }

  /**
   * Updates the presence of my user
   * @param online True if the user is online, false otherwise
   */
  class UpdateMyPresenceRequestValues(val online: Boolean) : RequestValues
}
