/*
 * Acknowledges a pending delegation message through the user service and reports completion
 * synchronously, on the calling thread, through the value callback.
 */
package app.usecase

import app.image.loader.ValueCallback
import com.prinora.domain.entity.PendingDelegationMessage
import service.UserService

class DeletePendingDelegationMessageUseCase(
        private val userController: UserService
) : SafeZoneUseCase<UseCase.RequestValues, Any>() {

    override val name = "DeletePendingDelegationMessageUseCase"


    override fun execute(request: RequestValues, callback: ValueCallback<Any>) {
        // Only DeletePendingDelegationMessageRequest is accepted; any other request type throws
        // ClassCastException here.
        request as DeletePendingDelegationMessageRequest
        // Success with Unit is reported as soon as acknowledgeDelegation returns; if that call
        // throws, onResult is not reached.
        userController.acknowledgeDelegation(request.pendingDelegationMessage)
        callback.onResult(Unit)
    }

    data class DeletePendingDelegationMessageRequest(
            val pendingDelegationMessage: PendingDelegationMessage
    ) : RequestValues {
        /**
         * The label printed is RequestValues, not the data class's own name.
         */
        override fun toString() = "RequestValues(pendingDelegationMessage=$pendingDelegationMessage)"
    }
}
