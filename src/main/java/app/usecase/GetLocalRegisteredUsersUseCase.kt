/*
 * Passes the user service's fetchContacts result to the callback unchanged. The request values are
 * never read, so null is accepted.
 */
package app.usecase

import app.image.loader.ValueCallback
import com.prinora.domain.exceptions.WolaException
import service.UserService

class GetLocalRegisteredUsersUseCase internal constructor(private val userController: UserService)
    : SafeZoneUseCase<UseCase.RequestValues?, Any>() {

    override val name: String
        get() {
            return "GetLocalRegisteredUsersUseCase"
        }

    @Throws(WolaException::class)
    override fun execute(requestValues: UseCase.RequestValues?, callback: ValueCallback<Any>) {
        callback.onResult(userController.fetchContacts())
    }
}
