package app.chat.adapter

import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps the chat list on its newest message whenever the list is laid out again, as when the
 * keyboard opens or messages arrive.
 */
class ScrollOnLayoutListener(
    private val adapter: ChatAdapter,
    private val recyclerView: RecyclerView,
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        if (adapter.itemCount > 0) recyclerView.scrollToPosition(adapter.itemCount - 1)
    }
}
