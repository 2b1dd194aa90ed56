/*
 * Reads a relationship from the local relationship service and hands it straight to the callback,
 * so the result is delivered before execute returns. A request may carry a msisdn, a relationship
 * id, or both, and a found-or-null Relationship is passed on either way.
 */
package app.usecase

import app.image.loader.ValueCallback
import com.prinora.domain.entity.Msisdn
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.RelationshipId
import service.RelationshipService

class GetLocalRelationshipUseCase constructor(private val relationshipController: RelationshipService) : CallbackUseCase<UseCase.RequestValues?, Any?>() {
    override val name= "GetLocalRelationshipUseCase"

    data class LocalRelationshipRequestValues(
        val msisdn: String? = null,
        val relationshipId: String? = null,
    ) : RequestValues {
        /**
         * Fills only relationshipId from the wrapper's value and leaves msisdn null, so execute
         * takes the id branch.
         */
        constructor(relationshipId: RelationshipId) : this(relationshipId = relationshipId.value)

        override fun toString(): String {
            // Null fields print as null; set ones are wrapped in Msisdn and RelationshipId, so
            // those types' toString decide how they appear.
            return "RequestValues(msisdn=${msisdn?.let { Msisdn(it) }}, relationshipId=${relationshipId?.let { RelationshipId(it) }})"
        }
    }

    // Looks up by msisdn first, then by relationship id
    override fun execute(requestValues: RequestValues?, callback: ValueCallback<Any?>) {
        // The nullable cast lets a null request reach the else branch; a request of another type
        // still throws here.
        val request = requestValues as LocalRelationshipRequestValues?
        val msisdn = request?.msisdn

        when {
            msisdn != null -> {
                val relationship: Relationship? = relationshipController.getRelationship(msisdn)
                callback.onResult(relationship)
            }
            request?.relationshipId != null -> {
                val relationshipId = request!!.relationshipId
                val relationship: Relationship? = relationshipController.findRelationship(relationshipId!!)
                callback.onResult(relationship)
            }
            else -> {
                // The callback receives null first and the exception is thrown afterwards, so a
                // caller gets both.
                callback.onResult(null)
                throw IllegalArgumentException("Both input parameters null")
            }
        }
    }
}
