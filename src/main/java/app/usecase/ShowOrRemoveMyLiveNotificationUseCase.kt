/*
 * Starts the live-notification state listener when UserService has a live relationship, and stops
 * it otherwise. Params are ignored and the callback is never invoked, so a caller gets no
 * completion signal.
 */
package app.usecase

import app.core.state.StateListener
import app.image.loader.ValueCallback
import service.UserService

class ShowOrRemoveMyLiveNotificationUseCase(private val userController: UserService, private val myLiveActivePush: StateListener) : CallbackUseCase<UseCase.RequestValues?, Unit>() {

    override fun execute(params: UseCase.RequestValues?, callback: ValueCallback<Unit>) {
        if(userController.getLiveRelationship() != null) {
            myLiveActivePush.start()
        } else {
            myLiveActivePush.stop()
        }
    }

    override val name: String get() = "ShowOrRemoveMyLiveNotificationUseCase"
}
