/*
 * On entering the foreground, refreshes subscriptions only while billing is ONLINE; in any other
 * state the event is ignored.
 */
package app.billing

import com.prinora.maps.DidEnterForegroundEvent

class ForegroundHandler(
    private val billingManager: BillingManagerImpl
) : (DidEnterForegroundEvent) -> Unit {

    override fun invoke(event: DidEnterForegroundEvent) {
        if (billingManager.state == BillingManagerImpl.ConnectionState.ONLINE) {
            billingManager.refreshSubscriptions()
        }
    }
}
