/*
 * Handles a manage-subscription request for the owning presenter. A self-premium user is sent to
 * the Play Store subscriptions page through an ACTION_VIEW intent. Anyone else gets a cancel-click
 * handler on the header view that asks for cancellation by e-mail; it is installed there, not run
 * now.
 */
package app.presenter

import android.content.Intent
import android.net.Uri

/**
 * Handles the manage subscription click
 */
class OpenSubscriptionManagementAction(
        private val presenter: RefreshAction
) : () -> Unit {

    override fun invoke() {
        if (presenter.owner.isSelfPremium) {
            presenter.owner.run {
                val url = "https://play.google.com/store/account/subscriptions"
                logger.log("SubscriptionManagementPresenter", "Opening play store URL $url for ${null}")
                activity.startActivity(Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)))
            }
        } else {
            presenter.owner.run {
                logger.log("SubscriptionManagementPresenter", "Requesting cancellation by email")
                headerView.setOnCancelClick(CancelSubscriptionEmailHandler(presenter.owner))
            }
        }
    }

}
