/*
 * Sends the request's purchase pair to the user service for verification. The answer goes to
 * SetFlagCallback, together with this use case and the caller's callback. Another request type
 * fails the cast, and null fails the !!.
 */
package app.usecase

import app.core2.EventBus
import app.image.loader.ResultCallback
import com.prinora.domain.entity.PurchasePair
import service.UserService

class ValidatePurchasePairUseCase(
    val eventHelper: EventBus,
    val userController: UserService
) : UseCase<UseCase.RequestValues?, Any>() {
    
    class RequestValues(
        val purchasePair: PurchasePair
    ) : UseCase.RequestValues
    
    override val name: String = "ValidatePurchasePairUseCase"
    
    override fun execute(requestValues: UseCase.RequestValues?, callback: ResultCallback<Any>) {
        requestValues as RequestValues?
        userController.verifyPurchase(
            requestValues!!.purchasePair,
            SetFlagCallback(this, callback))
    }
}
