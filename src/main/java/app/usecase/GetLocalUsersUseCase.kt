package app.usecase

import app.image.loader.ValueCallback
import com.prinora.domain.entity.User
import com.prinora.domain.entity.UserId
import service.UserService

/** The stored users with the given ids; ids with no stored user are left out. */
class GetLocalUsersUseCase(private val userController: UserService) :
    SafeZoneUseCase<GetLocalUsersUseCase.RequestValues, List<User>>() {

    override val name: String = "GetLocalUsersUseCase"

    override fun execute(requestValues: RequestValues, callback: ValueCallback<List<User>>) {
        callback.onResult(userController.getUsersByIds(requestValues.userIds))
    }

    data class RequestValues(val userIds: List<UserId>) : UseCase.RequestValues
}
