/*
 * Handles the server's reply to validatePurchases and retries on failure. On success, the tokens
 * are saved locally through storePurchases, so a later refresh with the same set skips the server.
 * Each failure waits 500 ms and sends the same tokens again with one retry fewer, until the count
 * reaches zero.
 */
package app.usecase

import app.errors.ErrorCode
import app.image.loader.ResultCallback
import com.prinora.domain.entity.PurchasePair
import com.prinora.domain.exceptions.WolaException

internal class PurchaseAcknowledgeRetryCallback(
    private val controller: RefreshAcknowledgedPurchasesUseCase,
    private val retriesLeft: Int,
    private val purchaseTokens: Set<PurchasePair>,
    private val callback: ResultCallback<Unit>
) : ResultCallback<Unit> {
    override fun onSuccess(result: Unit) {
        controller.tracker().debug(
            controller.name,
            "Server did acknowledge purchase tokens $purchaseTokens"
        )
        controller.userController.storePurchases(purchaseTokens)
        callback.onSuccess(Unit)
    }

    override fun onError(exception: Throwable) {
        // Example: starting with 3 allows one first call plus three retries, so the fourth failure
        // ends the sequence.
        if (retriesLeft > 0) {
            controller.tracker().debug(
                controller.name,
                "Remaining $retriesLeft, failed with $exception"
            )
            // This sleep blocks whichever thread delivered the error.
            Thread.sleep(500)
            controller.userController.validatePurchases(
                purchaseTokens,
                PurchaseAcknowledgeRetryCallback(
                    controller,
                    retriesLeft - 1,
                    purchaseTokens,
                    callback
                )
            )
        } else {
            controller.tracker().debug(controller.name, "Too many retry errors, aborting update")
            // Wraps the last failure as the cause of a PURCHASE_UPDATE error.
            callback.onError(WolaException(ErrorCode.PURCHASE_UPDATE, exception))
        }
    }
}
