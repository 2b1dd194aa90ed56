package app.usecase

import app.delegation.user.DelegatedUserStore
import app.image.loader.ResultCallback
import app.util.postOnMain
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

/**
 * The store's addDelegate drops every entry with the delegation's user id. The server answers on a
 * network thread, and the store's state is set on the main thread.
 */
private fun DelegatedUserStore.removeDelegation(delegatedUserId: DelegatedUserId) = postOnMain { addDelegate(delegatedUserId) }
