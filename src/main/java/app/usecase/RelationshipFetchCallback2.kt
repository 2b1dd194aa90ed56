package app.usecase

import app.core.Tracker
import app.image.loader.ResultCallback
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.RelationshipId
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Semaphore

/**
 * One fetch of FetchAllRelationshipsCallback: a fetched relationship is stored under its id, a
 * failure leaves the id without an entry. Either way both permits are released.
 */
class RelationshipFetchCallback2(
    private val relationshipId: RelationshipId,
    private val useCase: GetAllRemoteRelationshipsUseCase,
    private val concurrentFetching: Semaphore,
    private val completedFetching: Semaphore,
    private val pendingRelationships: ConcurrentHashMap<RelationshipId, Relationship>
) : ResultCallback<Relationship> {
    override fun onSuccess(result: Relationship) {
        pendingRelationships[relationshipId] = result
        release()
    }

    override fun onError(exception: Throwable) {
        useCase.tracker().logError(Tracker.RELATIONSHIPS, "Failed to fetch $relationshipId", exception, useCase.name)
        release()
    }

    private fun release() {
        concurrentFetching.release()
        completedFetching.release()
    }
}
