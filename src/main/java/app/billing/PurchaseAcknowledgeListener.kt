/*
 * Handles Play's answer to one purchase acknowledgement for BillingManagerImpl. On OK it logs,
 * calls refreshSubscriptions() so prices and owned ids are reloaded, and then reports success. On
 * any other code it logs the code and debug message and reports failure. Either way
 * onPurchaseValidated() runs, so isValidating is cleared.
 */
package app.billing

import app.billing.BillingManagerImpl.Companion.TAG
import app.core.Tracker
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

class PurchaseAcknowledgeListener(
    private val manager: BillingManagerImpl,
    private val purchase: Purchase
) : AcknowledgePurchaseResponseListener {
    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingResponseCode.OK) {
            manager.tracker.debug(TAG, "Success acknowledging purchase ${purchase.sku}")

            manager.refreshSubscriptions()
            manager.onPurchaseValidated(true)
        } else {
            manager.tracker.log(
                Tracker.LogLevel.ERROR,
                "Problems for ${purchase.sku}: ${billingResult.responseCode} ${billingResult.debugMessage}",
                TAG
            )
            manager.onPurchaseValidated(false)

        }
    }
}
