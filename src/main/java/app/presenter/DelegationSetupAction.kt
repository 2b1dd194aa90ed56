/*
 * When invoked, posts work to the fragment's active queue that removes the Google Play delegation
 * for the member item's delegated id. It attaches the use case to the fragment first and ignores
 * the response.
 */
package app.presenter

import app.album.photos.RelationshipMemberItem
import app.usecase.RemoveGooglePlayDelegationUseCase.RemoveGooglePlayDelegationRequestValues

internal class DelegationSetupAction(private val owner: SubscriptionManagementFragment, private val delegationView: RelationshipMemberItem) : () -> Unit {
    override fun invoke() {
        owner.activeQueue.post {
            owner.run {
                // A member item without a delegated id throws here, inside the posted block rather
                // than at invoke time.
                val userId = delegationView.delegatedId!!
                val useCase = removeDelegationUseCase
                attachUseCase(useCase)
                useCase.executeUseCase(RemoveGooglePlayDelegationRequestValues(userId), ResponseIgnoreCallback(owner))
            }
        }
    }

}
