/*
 * Ignores its request values, null included, and passes the user service's last sync time straight
 * to the callback as the Long result.
 */
package app.usecase

import app.image.loader.ValueCallback
import service.UserService

class GetPeoplePendingBadgeUseCase(private val userController: UserService): CallbackUseCase<UseCase.RequestValues?, Long>() {
    override val name: String get() = "GetPeoplePendingBadgeUseCase"

    override fun execute(requestValues: UseCase.RequestValues?, callback: ValueCallback<Long>) {

        val lastSyncTime = userController.getLastSyncTime()

        callback.onResult(lastSyncTime)
    }
}
