/*
 * Click listener bound to one PremiumTier; a click passes it to the adapter's onItemClick, and
 * does nothing while that callback is null.
 */
package app.album.photos

import android.content.res.Resources
import android.view.View
import app.subscription.PremiumTier

internal class SubscriptionClickListener(
    private val owner: SubscriptionsAdapter,
    private val item: PremiumTier,
    resources: Resources
) : View.OnClickListener {
    override fun onClick(view: View?) {
        this.owner.onItemClick?.invoke(this.item)
    }
}
