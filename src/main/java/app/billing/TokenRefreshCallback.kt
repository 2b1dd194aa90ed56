/*
 * Receives the outcome of sending acknowledged purchase pairs to the server, a request that
 * BillingManagerImpl.queryCachedPurchases() starts. A failure is logged together with the pairs
 * that were sent. A success is logged and clears the delegates in the manager's premiumManager
 * store.
 */
package app.billing

import app.billing.BillingManagerImpl.Companion.TAG
import app.core.Tracker
import app.image.loader.ResultCallback
import com.prinora.domain.entity.PurchasePair

class TokenRefreshCallback(
    private val manager: BillingManagerImpl,
    private val purchaseTokens: List<PurchasePair>
) : ResultCallback<Unit> {
    override fun onError(exception: Throwable) {
        manager.tracker.log(
            Tracker.LogLevel.ERROR,
            "Trouble refreshing purchased tokens against our server $purchaseTokens", TAG
        )
    }

    override fun onSuccess(response: Unit) {
        manager.tracker.debug(TAG, "Successfully refreshed purchased tokens against our server")
        manager.premiumManager.clearDelegates()
    }
}
