/*
 * Invokes the adapter's onAddClick when it is set, and does nothing while it is null.
 */
package app.album.photos

import android.view.View

class SubscriptionAddClickListener(
    private val adapter: SubscriptionAddAdapter,
) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.onAddClick?.invoke()
    }

}
