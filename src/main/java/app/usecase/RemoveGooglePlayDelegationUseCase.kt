/*
 * Removes a delegation for a DelegatedUserId through UserService. The caller's callback is
 * combined, via addBeforeSuccess, with a ResetLambda built from the request values and this use
 * case. That combined callback goes to removeDelegation, so ResetLambda takes part only in the
 * success path.
 */
package app.usecase

import app.image.loader.ResultCallback
import app.util.addBeforeSuccess
import com.prinora.domain.entity.DelegatedUserId
import service.UserService
import app.delegation.user.DelegatedUserStore

class RemoveGooglePlayDelegationUseCase(
    private val userController: UserService,
    val premiumManager: DelegatedUserStore
) : UseCase<UseCase.RequestValues?, Any>() {

    override val name = "RemoveGooglePlayDelegationUseCase"

    override fun execute(requestValues: UseCase.RequestValues?, callback: ResultCallback<Any>) {
        // Null or another request type throws ClassCastException before anything is removed.
        val validRequestValues = requestValues as RemoveGooglePlayDelegationRequestValues
        val localSuccessCallback = ResetLambda(validRequestValues, this, callback)
        userController.removeDelegation(
            validRequestValues.delegatedUserId,
            callback.addBeforeSuccess(localSuccessCallback)
        )
    }

    data class RemoveGooglePlayDelegationRequestValues(
        val delegatedUserId: DelegatedUserId
    ) : UseCase.RequestValues
}
