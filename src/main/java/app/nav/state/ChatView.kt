package app.nav.state

import androidx.recyclerview.widget.RecyclerView
import app.chat.adapter.ChatAdapter

/**
 * What ChatView's presenter asks of its screen.
 */
interface ChatView : BaseView {
    fun updateEmptyState(count: Int)
    fun getChatList(): RecyclerView?
    fun setChatAdapter(chatAdapter: ChatAdapter)
    fun scrollToPosition(position: Int)
}
