/*
 * Returns the pending delegation messages held by UserService synchronously through the value
 * callback. The request values are never read, so null is accepted.
 */
package app.usecase

import app.image.loader.ValueCallback
import com.prinora.domain.entity.PendingDelegationMessage
import service.UserService

class GetPendingDelegationMessagesUseCase(
        private val userController: UserService
) : CallbackUseCase<UseCase.RequestValues?, List<PendingDelegationMessage>>() {

    override val name = GetPendingDelegationMessagesUseCase::class.java.simpleName

    override fun execute(requestValues: UseCase.RequestValues?, callback: ValueCallback<List<PendingDelegationMessage>>) {
        callback.onResult(userController.getPendingDelegations())
    }


}
