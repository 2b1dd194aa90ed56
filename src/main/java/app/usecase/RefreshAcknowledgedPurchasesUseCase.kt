package app.usecase

import app.image.loader.ResultCallback
import com.prinora.domain.entity.PurchasePair
import service.UserService
import java.util.HashSet

class RefreshAcknowledgedPurchasesUseCase(val userController: UserService) : UseCase<RefreshPurchasesRequest, Any?>() {
    override val name = "RefreshAcknowledgedPurchasesUseCase"

    override fun execute(
        intent: RefreshPurchasesRequest,
        callback: ResultCallback<Any?>
    ) {
        val alreadySentPurchases = userController.getPurchases()
        // Compared as a set, so neither order nor duplicates in the request count as a change.
        val purchaseTokens = HashSet(intent.purchasePairs)
        if (purchaseTokens == alreadySentPurchases) {
            tracker().debug(
                name,
                "No changes in purchase tokens, avoiding refreshing our server"
            )
            // Returns without calling the callback when nothing changed.
            return
        }
        tracker().debug(name, "Server doesn't know about our set of tokens, sending $purchaseTokens")
        // 3 retries means up to 4 attempts in all.
        userController.validatePurchases(purchaseTokens,
            PurchaseAcknowledgeRetryCallback(this, 3, purchaseTokens, callback))
    }

    class RefreshPurchasesRequest(val purchasePairs: List<PurchasePair>) : RequestValues
}
