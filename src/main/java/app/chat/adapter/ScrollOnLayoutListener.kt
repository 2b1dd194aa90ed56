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
    private var scrolledFor: Pair<Int, Int>? = null

    override fun onGlobalLayout() {
        // Only while the newest message is not in view, once for each count of messages and height of the list: a
        // scroll lays the list out again, and a message taller than the list never comes wholly into view.
        val state = adapter.itemCount to recyclerView.height
        if (adapter.itemCount > 0 && state != scrolledFor && recyclerView.canScrollVertically(1)) {
            scrolledFor = state
            recyclerView.scrollToPosition(adapter.itemCount - 1)
        }
    }
}
