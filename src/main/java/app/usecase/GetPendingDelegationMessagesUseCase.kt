package app.usecase

import app.image.loader.ValueCallback
import service.UserService

class GetPendingDelegationMessagesUseCase(
        private val userController: UserService
) : CallbackUseCase<UseCase.RequestValues?, Any>() {

    override val name = GetPendingDelegationMessagesUseCase::class.java.simpleName

    override fun execute(requestValues: UseCase.RequestValues?, callback: ValueCallback<Any>) {
        // The result is delivered synchronously, on the calling thread.
        callback.onResult(userController.getPendingDelegations())
    }


}
