package app.externalevents

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import app.navigation.view.ActivityView
import app.util.postOnMain
import com.prinora.domain.entity.ChatMessage
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.User
import java.util.LinkedList

/**
 * Shows notices on top of the screen in use, one at a time, while the app is in the foreground:
 * new chat messages, a member's live share and plain messages. A notice goes after 4 s (it is
 * posted back to this handler) or when it is tapped, and the next one follows.
 */
class InAppNotificationsHandler : Runnable {
    /** The waiting notices, the one shown and where, and the screens between onStart and onStop. */
    class Queue {
        val items = LinkedList<InAppItem>()
        val navigators = ArrayList<ActivityView>()
        var currentView: View? = null
        var container: ViewGroup? = null
    }

    /** A screen that already shows some relationships' messages; their notices are skipped. */
    interface RelationshipFilter {
        fun matches(relationship: Relationship): Boolean
    }

    val queue = Queue()
    private val filters = ArrayList<RelationshipFilter>()

    fun registerListener(filter: RelationshipFilter) = synchronized(queue) { filters.add(filter) }

    fun unregisterListener(filter: RelationshipFilter) = synchronized(queue) { filters.remove(filter) }

    /** The last message of a relationship, under the group's name or the sender's. */
    fun addInApp(messages: List<ChatMessage>, relationship: Relationship, sender: User) {
        val shown = synchronized(queue) { filters.all { it.matches(relationship) } }
        if (shown) {
            val title = if (relationship.isGroup()) relationship.name else sender.username
            add(InAppItem.ChatItem(relationship, title, messages.last().message, sender.picture))
        }
    }

    fun showLiveMemberNotification(token: String, message: String, avatarUrl: String?) =
        add(InAppItem.LiveMemberItem(token, message, avatarUrl))

    fun showGenericNotification(sender: String, message: String) = add(InAppItem.MessageItem(sender, message))

    private fun add(item: InAppItem) {
        synchronized(queue) { queue.items.add(item) }
        postOnMain { showNext() }
    }

    /** The screen the user is looking at, if the app has one resumed. */
    fun findResumedNavigator(): ActivityView? = synchronized(queue) {
        queue.navigators.lastOrNull { it.getActivity().lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) }
    }

    /** Shows the next waiting notice, unless one is shown or no screen is resumed. */
    fun showNext() {
        val navigator = findResumedNavigator() ?: return
        val item = synchronized(queue) {
            if (queue.currentView != null) return
            queue.items.poll()
        } ?: return
        val toast = InAppToastRunnable(this, navigator, item, this)
        navigator.getActivity().runOnUiThread { toast() }
    }

    /** Takes the shown notice down and shows the next. */
    fun dismissCurrent() {
        synchronized(queue) {
            queue.currentView?.let {
                it.removeCallbacks(this)
                queue.container?.removeView(it)
            }
            queue.currentView = null
            queue.container = null
        }
        showNext()
    }

    override fun run() = dismissCurrent()

    /** Drops the waiting notices and takes the shown one down. */
    fun stop() {
        synchronized(queue) { queue.items.clear() }
        postOnMain { dismissCurrent() }
    }
}
