/*
 * For each added pending delegation message, enqueues on the presenter's active queue, passing 2,
 * a reload of pending delegation messages handled by DelegationRequestHandler.
 */
package app.presenter

import com.prinora.domain.AddedPendingDelegationMessage

class PendingDelegationMessageHandler(val presenter: MapPresenter) : (AddedPendingDelegationMessage) -> Unit {
    override fun invoke(event: AddedPendingDelegationMessage) {
        presenter.activeQueue.enqueue(2) {
            presenter.pendingDelegationMessagesUseCase.execute(null, DelegationRequestHandler(presenter))
        }
    }
}
