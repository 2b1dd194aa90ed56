/*
 * Loads a relationship by id and prefers the local copy from the relationship service. If there is
 * none, SaveRelationshipCallback2 handles a remote fetch. A local copy that has activity is
 * cleaned up first: an expired timer makes the wola inactive, an expired pending time request is
 * dropped, haveActivity is recomputed and the result is saved. Member usernames are then refreshed
 * from their msisdn. getRelationship is a typed entry point that goes through executeUseCase.
 */
package app.usecase

import app.image.loader.ResultCallback
import com.prinora.domain.entity.Relationship
import service.RelationshipService
import service.UserService

class GetRelationshipLocalOrRemoteUseCase(val relationshipController: RelationshipService,
                                          private val userController: UserService) : UseCase<UseCase.RequestValues, Any?>() {

    override val name: String = "GetRelationshipLocalOrRemoteUseCase"

    /**
     * Changes the given relationship's members in place and returns that same instance.
     */
    fun fillMemberUsernames(relationship: Relationship): Relationship {
        for (member in relationship.mMemberList) {
            // Keep the current username when the number can't be formatted.
            val formatted = userController.getUsernameByMsisdn(member.user.msisdn)
            if (formatted != null) {
                member.user.username = formatted
            }
        }
        return relationship
    }

    override fun execute(request: RequestValues, callback: ResultCallback<Any?>) {
        request as GetRelationshipRequest

        var relationship = relationshipController.findRelationship(request.relationshipId)
        if (relationship != null) {
            // The time is read once, so both expiry checks compare against the same instant.
            val time = System.currentTimeMillis()

            // make sure that timers of expired families/friendships are removed
            if (relationship.haveActivity) {
                val finishTo = relationship.wola?.finishTo
                if (finishTo != null) {
                    // if timer has finished, mark the wola inactive
                    if (time > finishTo) {
                        relationship.wola?.isActive = false
                    }
                }
                val pendingFinishTo = relationship.wola?.pendingTimeRequest?.finishTo
                if (pendingFinishTo != null) {
                    // The comparison is strict: a finishTo equal to the current time still counts
                    // as running.
                    if (time > pendingFinishTo) {
                        relationship.wola?.pendingTimeRequest = null
                    }
                }
                // Example: an expired timer with a pending request still running gives isActive
                // false with the request kept, so haveActivity stays true; if both expired, it
                // becomes false. A null wola also gives false.
                relationship.haveActivity = relationship.wola?.isActive == true || relationship.wola?.pendingTimeRequest != null
                // update timer status in database
                relationshipController.saveRelationship(relationship)
            }

            relationship = fillMemberUsernames(relationship)
            callback.onSuccess(relationship)

        } else {
            // Not found locally: SaveRelationshipCallback2 gets this use case, the caller's
            // callback and the request, and it delivers the fetched result.
            relationshipController.fetchRelationshipById(request.relationshipId,
                    SaveRelationshipCallback2(this, callback, request))
        }
    }

    fun getRelationship(relationshipId: String,
                        callback: ResultCallback<Relationship>) {


        // The cast is unchecked; on the local path, onSuccess receives a Relationship.
        @Suppress("UNCHECKED_CAST")
        executeUseCase(GetRelationshipRequest(relationshipId), callback as ResultCallback<Any?>)
    }

    class GetRelationshipRequest(val relationshipId: String) : RequestValues
}
