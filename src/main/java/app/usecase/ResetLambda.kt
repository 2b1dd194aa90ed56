package app.usecase

import app.image.loader.ResultCallback

class ResetLambda(
        private val request: RemoveGooglePlayDelegationUseCase.RemoveGooglePlayDelegationRequestValues,
        private val controller: RemoveGooglePlayDelegationUseCase,
        private val downstream: ResultCallback<Any>
) : (Unit) -> Unit {
    /**
     * The Unit argument is ignored; each call removes the delegation for request.delegatedUserId.
     */
    override fun invoke(it: Unit) {
        controller.premiumManager.removeDelegation(request.delegatedUserId)
    }
}
