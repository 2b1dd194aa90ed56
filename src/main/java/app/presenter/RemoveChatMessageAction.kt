/*
 * Removes the first message with the given id from the chat adapter's store while holding a lock
 * on that store, then notifies one removed row at its index. An unknown id or a missing adapter
 * changes nothing, and breaking right after removal stops the loop from indexing the shortened
 * list.
 */
package app.presenter

import app.chat.adapter.ChatAdapter
import com.prinora.domain.entity.ChatMessage

/**
 * Removes a chat message and calls notifyItemRangeRemoved if the message was found
 */
internal class RemoveChatMessageAction(private val presenter: ChatPresenter,
                                       private val chatMessageId: String
) : () -> Unit {

    override fun invoke() {
        presenter.chatAdapter?.apply {
            synchronized(messageStore) {
                for (index in messageStore.messages.indices) {
                    val chatMessage = messageStore.messages[index]
                    if (chatMessage.id == chatMessageId) {
                        messageStore.messages.removeAt(index)
                        notifyItemRangeRemoved(index, 1)
                        break
                    }
                }
            }
        }
    }

}
