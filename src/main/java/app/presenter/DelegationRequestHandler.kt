/*
 * Handles a list of pending delegation messages by showing a dialog for the first one only; an
 * empty list shows nothing.
 */
package app.presenter

import app.nav.dialog.DelegationDialog
import com.prinora.domain.entity.PendingDelegationMessage

internal class DelegationRequestHandler(val owner: MapPresenter) : Function1<List<PendingDelegationMessage>, Unit>
{
    override fun invoke(messages: List<PendingDelegationMessage>)
    {
        val message = messages.firstOrNull()
        if (message != null) {
            // The flag is true only for ADDITION messages, and a null username is shown as empty
            // text.
            val accept = DelegationDialog(owner.hostActivity(),
                                          message.username.orEmpty(),
                                          message.kind == PendingDelegationMessage.Kind.ADDITION,
                                          DelegationAcceptAction(message, this))
            accept.show()
        }
    }
}
