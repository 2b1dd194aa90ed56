package app.usecase

import app.image.loader.ResultCallback
import service.UserService

class CheckPasswordUseCase(private val userController: UserService) : UseCase<UseCase.RequestValues?, Any>() {

    class RequestValues(val password: String) : UseCase.RequestValues

    /**
     * The password is passed to checkUsername, and the adapter requires a Boolean answer. A null
     * request throws at the !!.
     */
    override fun execute(requestValues: UseCase.RequestValues?, callback: ResultCallback<Any>) {
        requestValues as RequestValues?
        userController.checkPassword(requestValues!!.password, BooleanCallbackAdapter(callback))
    }

    override val name: String = "CheckPasswordUseCase"

    /** Runs in the background; the answer arrives, through the dispatcher, as whether the password is the user's. */
    @Suppress("UNCHECKED_CAST")
    fun execute(requestValues: RequestValues, callback: ResultCallback<Boolean>) =
        executeUseCase(requestValues, callback as ResultCallback<Any>)
}
