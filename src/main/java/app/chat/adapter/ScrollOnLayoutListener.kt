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
        // Only while the newest message is not in view: a scroll lays the list out again.
        if (adapter.itemCount > 0 && recyclerView.canScrollVertically(1)) recyclerView.scrollToPosition(adapter.itemCount - 1)
    }
}
