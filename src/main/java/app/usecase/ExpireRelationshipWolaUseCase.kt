/*
 * Deactivates the wola part of a relationship and clears its pending time request, then saves the
 * relationship and hands it to the callback. The relationship comes straight from the request, or
 * from a lookup by id in the relationship service when the request has none.
 */
package app.usecase

import app.image.loader.ValueCallback
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.RelationshipId
import service.RelationshipService

class ExpireRelationshipWolaUseCase(private val relationshipController: RelationshipService) :
        SafeZoneUseCase<UseCase.RequestValues?, Relationship>() {

    data class RequestValues(val relationship: Relationship?, val relationshipId: RelationshipId?) : UseCase.RequestValues


    override val name: String
        get() = "ExpireRelationshipWolaUseCase"


    override fun execute(requestValues: UseCase.RequestValues?, callback: ValueCallback<Relationship>) {
        val expireRelationshipWolaRequestValues = requestValues as RequestValues?
        val relationship1 = expireRelationshipWolaRequestValues!!.relationship
        // A supplied relationship takes priority; relationshipId is read only when relationship is
        // null, and then it must be non-null.
        if (relationship1 != null) {
            expireWola(relationship1, callback)
        } else {
            val relationship2 = relationshipController.findRelationship(expireRelationshipWolaRequestValues.relationshipId!!.value)
            // If no relationship is found for the id, execute returns without calling the
            // callback.
            val relationship3 = relationship2 ?: return
            expireWola(relationship3, callback)
        }
    }

    /**
     * When the relationship has no wola, nothing is changed, but the relationship is still saved
     * and passed to the callback.
     */
    fun expireWola(relationship1: Relationship, callback: ValueCallback<Relationship>) {
        val relationship2 = relationship1.wola
        relationship2?.isActive = false
        relationship2?.pendingTimeRequest = null
        relationshipController.saveRelationship(relationship1)
        callback.onResult(relationship1)
    }

}
