package app.usecase

import app.image.loader.ValueCallback
import service.UserService

class CheckIfIsLoggedUseCase(val userController: UserService) : CallbackUseCase<UseCase.RequestValues, Boolean>() {

	override val name = "CheckIfIsLoggedUseCase"

	override fun execute(requestValues: RequestValues, callback: ValueCallback<Boolean>) {
		// Reports whether the user is registered, synchronously, and ignores the request, so
		// runWithLambda's empty request is fine here.
		callback.onResult(userController.isRegistered())
	}

    fun checkIsLogged(calleable: (Boolean) -> Unit) {
        runWithLambda(calleable)
    }
}
