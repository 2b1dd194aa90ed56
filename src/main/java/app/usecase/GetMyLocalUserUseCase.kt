package app.usecase

import com.prinora.domain.entity.MyUser
import app.image.loader.ValueCallback
import service.UserService

class GetMyLocalUserUseCase(private val userController: UserService) : SafeZoneUseCase<UseCase.RequestValues?, MyUser>() {

    /**
     * Both entry points run the same execute, so both return the result of getMyUser.
     */
    fun getUserAsync(callback: (MyUser) -> Unit) = run { runWithLambda(callback) }
    fun fetchUserAsync(callback: (MyUser) -> Unit) = run { runWithLambda(callback) }
    fun execute(callback: (MyUser) -> Unit) = run { runWithLambda(callback) }

    override fun execute(requestValues: RequestValues?, callback: ValueCallback<MyUser>) {
        val user = userController.getMyUser()
        callback.onResult(user)
    }

    override val name: String = "GetMyLocalUserUseCase"
}
