/*
 * Queues removal of the deleted chat message on the chat presenter's activeQueue through
 * queueWhenAlive.
 */
package app.presenter

import com.prinora.domain.DidDeleteLocalChatMessage

class ChatMessageDeletedHandler(val presenter: ChatPresenter) : (DidDeleteLocalChatMessage) -> Unit {
    override fun invoke(event: DidDeleteLocalChatMessage) {
        presenter.activeQueue.queueWhenAlive(RemoveChatMessageAction(presenter, event.chatMessageId))
    }
}
