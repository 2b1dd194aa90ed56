/*
 * Handles a fetched relationship for the local-or-remote lookup. Errors pass through. A null
 * result calls hasRelationship for the requested id and reports null. A non-null relationship is
 * saved, has its member usernames filled, and is then returned.
 */
package app.usecase

import com.prinora.domain.entity.Relationship
import app.image.loader.ResultCallback

class SaveRelationshipCallback2(private val owner: GetRelationshipLocalOrRemoteUseCase,
                            private val callback: ResultCallback<Any?>,
                            private val request: GetRelationshipLocalOrRemoteUseCase.GetRelationshipRequest) : ResultCallback<Any?> {

    override fun onError(exception: Throwable) {
        callback.onError(exception)
    }

    override fun onSuccess(arg: Any?) {
        // Nullable cast: null is accepted, but a result of any other type fails.
        val relationship = arg as Relationship?

        if (relationship == null) {
            owner.relationshipController.hasRelationship(request.relationshipId)
            callback.onSuccess(null)
        } else {
            owner.relationshipController.saveRelationship(relationship)

            //Once we are sure the database has updated, call listeners with results
            owner.fillMemberUsernames(relationship)
            // Called only after saving and filling usernames, so the caller gets the updated
            // relationship.
            callback.onSuccess(relationship)
        }
    }

}
