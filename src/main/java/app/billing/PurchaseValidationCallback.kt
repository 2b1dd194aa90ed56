/*
 * Handles the server's answer to validating one Play Billing Purchase on behalf of the billing
 * manager. An accepted token triggers a premium refresh and then acknowledgement through
 * PurchaseAcknowledgeListener. A rejected token, a bad purchase state or a missing billing client
 * ends with onPurchaseValidated(false). A request error instead posts a
 * BillingValidationFailureEvent and clears isValidating.
 */
package app.billing

import app.core.Tracker.LogLevel
import app.image.loader.ResultCallback
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.Purchase
import com.prinora.maps.BillingValidationFailureEvent

class PurchaseValidationCallback(
    private val purchase: Purchase,
    private val billingManager: BillingManagerImpl,
    limitByUserId: Boolean
) : ResultCallback<Boolean> {

    override fun onSuccess(result: Boolean) {
        if (result) {
            with(billingManager) {
                tracker.logMessage("BillingManagerImpl", "Server accepted purchase token ${purchase.orderId}")
                // The premium check starts before the acknowledgement, whichever way the branch
                // below goes.
                premiumManager.clearDelegates()
                
                // Only a PURCHASED purchase not yet acknowledged may be acknowledged; pending or
                // already acknowledged ones end here as failures.
                if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED || purchase.isAcknowledged) {
                    tracker.log(
                        LogLevel.ERROR,
                        "Bad state of purchase to acknowledge $purchase",
                        "BillingManagerImpl"
                    )
                    billingManager.onPurchaseValidated(false)
                } else {
                    tracker.logMessage("BillingManagerImpl", "Acknowledging purchase ${purchase.orderId} '${purchase.purchaseToken}'…")
                    
                    val params = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()
                    
                    // acknowledgePurchase returns Unit, so the run block fires only when
                    // billingClient is null.
                    billingClient?.acknowledgePurchase(
                        params,
                        PurchaseAcknowledgeListener(billingManager, purchase)
                    ) ?: run {
                        billingManager.tracker.log(
                            LogLevel.ERROR,
                            "Null billing client for $purchase",
                            "BillingManagerImpl"
                        )
                        billingManager.onPurchaseValidated(false)
                    }
                }
            }
        } else {
            with(billingManager) {
                tracker.log(
                    LogLevel.ERROR,
                    "Server rejected ${purchase.orderId} with token ${purchase.purchaseToken}",
                    "BillingManagerImpl"
                )
                billingManager.onPurchaseValidated(false)
            }
        }
    }

    /**
     * Unlike the other failure paths, this one does not call onPurchaseValidated.
     */
    override fun onError(error: Throwable) {
        with(billingManager) {
            tracker.log(
                LogLevel.ERROR,
                "Error validating ${purchase.orderId} against our server",
                "BillingManagerImpl"
            )
            eventHelper.register(
                BillingValidationFailureEvent::class.java.simpleName,
                BillingValidationFailureEvent(error)
            )
            isValidating.value = false
        }
    }
}
