package app.usecase

import app.image.loader.ResultCallback
import com.prinora.domain.entity.User

/** Keeps the user fetched from the server in the local store, then hands it on. */
class UserSaveCallback(private val useCase: GetRemoteUserUseCase, private val callback: ResultCallback<User>) : ResultCallback<User> {
    override fun onSuccess(result: User) {
        useCase.userController.saveUser(result)
        callback.onSuccess(result)
    }

    override fun onError(exception: Throwable) = callback.onError(exception)
}
