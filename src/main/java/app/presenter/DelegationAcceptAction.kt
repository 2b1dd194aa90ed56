/*
 * Deletes a pending delegation message when invoked. Once the delete use case calls back, it
 * queries pending delegation messages again with a new DelegationRequestHandler for the same
 * presenter, so the list reflects the removal.
 */
package app.presenter

import app.usecase.DeletePendingDelegationMessageUseCase.DeletePendingDelegationMessageRequest
import com.prinora.domain.entity.PendingDelegationMessage

internal class DelegationAcceptAction(
    private val message: PendingDelegationMessage,
    private val owner: DelegationRequestHandler
) : () -> Unit {
    override fun invoke() {
        // Remove pending delegation request
        owner.owner.deletePendingDelegationMessageUseCase.execute(DeletePendingDelegationMessageRequest(message)) {
            val presenter = owner.owner
            presenter.pendingDelegationMessagesUseCase.execute(null, DelegationRequestHandler(presenter))
        }
    }

}
