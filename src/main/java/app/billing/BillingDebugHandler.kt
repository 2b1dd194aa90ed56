/*
 * On each debug acknowledge-pending event, re-queries the billing manager's cached purchases,
 * passing false.
 */
package app.billing

import com.prinora.maps.BillingDebugAcknowledgePendingEvent

class BillingDebugHandler(
    private val billingManager: BillingManagerImpl
) : (BillingDebugAcknowledgePendingEvent) -> Unit {

    override fun invoke(event: BillingDebugAcknowledgePendingEvent) {
        billingManager.queryCachedPurchases(false)
    }
}
