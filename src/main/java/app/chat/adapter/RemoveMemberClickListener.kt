/*
 * Handles a tap on a member's remove control in the group toolbar.
 */
package app.chat.adapter

import android.view.View
import com.prinora.domain.entity.User
import com.prinora.maps.component.GroupPeopleToolbar

/** Removes the user's widget from the toolbar and notifies the toolbar's listener. */
class RemoveMemberClickListener(private val toolbar: GroupPeopleToolbar, private val user: User) : View.OnClickListener {
    override fun onClick(clickedView: View) {
        // A null items list becomes an empty one, so nothing is removed but the listener is still
        // notified.
        val items = toolbar.items ?: ArrayList()
        var index = 0
        var shouldRemove = false
        // Stops at the first item whose user equals the target, leaving index on that match.
        while (index < items.size && !shouldRemove) {
            if (items[index].user == user) {
                shouldRemove = true
            } else {
                index++
            }
        }

        if (shouldRemove) {
            // The view is removed from the container before the list entry, while items[index]
            // still refers to it.
            toolbar.container.removeView(items[index])
            items.removeAt(index)
        }
        // Called whether or not a matching widget was found.
        toolbar.onWidgetClickListener?.onUserSelected(user)
    }
}
