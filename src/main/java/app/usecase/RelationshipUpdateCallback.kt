/*
 * Handles the result of fetching a relationship remotely for GetRemoteRelationshipUseCase. A null
 * result leads to a hasRelationship call for the requested id and a null success. A non-null
 * result is saved first. Each member's username and realtime info are then copied from the local
 * user whose msisdn matches, and the relationship is passed on.
 */
package app.usecase

import app.image.loader.ResultCallback
import com.prinora.domain.entity.Relationship

class RelationshipUpdateCallback(private val useCase: GetRemoteRelationshipUseCase,
                                 private val callback: ResultCallback<Relationship?>,
                                 private val requestValues: GetRemoteRelationshipUseCase.RelationshipIdValues)
    : ResultCallback<Relationship?> {

    override fun onError(exception: Throwable) {
        callback.onError(exception)
    }

    override fun onSuccess(relationship: Relationship?) {
        if (null == relationship) {
            useCase.relationshipController.hasRelationship(requestValues.relationshipId)
            callback.onSuccess(null)
        } else {
            useCase.relationshipController.saveRelationship(relationship)
            // Members with no matching local user keep the username and realtime info they arrived
            // with.
            for (relationshipMember in relationship.mMemberList) {
                val localUserInfo = useCase.userController.findUser(relationshipMember.user.msisdn)
                if (localUserInfo != null) {
                    relationshipMember.user.username = localUserInfo.username
                    relationshipMember.user.realtimeInfo = localUserInfo.realtimeInfo
                }
            }
            callback.onSuccess(relationship)
        }

    }
}
