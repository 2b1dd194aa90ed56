/*
 * Continues creating a relationship after the wola step. A failure goes to the use case's
 * failRelationship with the relationship and the final callback. On success the returned string is
 * ignored, and the relationship is fetched again by id and handed on to
 * FetchPendingTimeRequestCallback.
 */
package app.usecase

import app.image.loader.ResultCallback
import com.prinora.domain.entity.Relationship

class FamiWolaCreateCallback(
        private val useCase: CreateRelationshipUseCase,
        private val params: CreateRelationshipUseCase.RequestValues,
        private val relationship: Relationship,
        private val callback: ResultCallback<Relationship>
) : ResultCallback<String> {
    override fun onError(exception: Throwable) {
        useCase.failRelationship("Failed to create wola for fami relationship ${relationship.id}", exception, relationship, callback)
    }

    override fun onSuccess(response: String) {
        useCase.relationshipController.fetchRelationshipById(relationship.id.value, FetchPendingTimeRequestCallback(useCase, params, relationship, callback))
    }
}
