/*
 * Passes its member item to the adapter's onItemClick when clicked, and does nothing while that
 * callback is null.
 */
package app.album.photos

import android.view.View

class SubscriptionManageClickListener(
    private val adapter: SubscriptionManageAdapter,
    private val item: RelationshipMemberItem,
) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.onItemClick?.invoke(item)
    }

}
