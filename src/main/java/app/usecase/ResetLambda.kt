package app.usecase

import app.delegation.user.DelegatedUserStore
import app.image.loader.ResultCallback
import com.prinora.domain.entity.DelegatedUserId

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

/** The store's addDelegate drops every entry with the delegation's user id. */
private fun DelegatedUserStore.removeDelegation(delegatedUserId: DelegatedUserId) = addDelegate(delegatedUserId)
