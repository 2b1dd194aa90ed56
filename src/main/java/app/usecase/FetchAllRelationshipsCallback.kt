/*
 * Loads full relationships for a list of ids by starting one fetch per id, with no more than three
 * running at once, and blocks until all of them have released. Each fetch gets the shared
 * semaphores and a concurrent map through RelationshipFetchCallback2. The results are then read
 * back in id order and passed to the use case's postProcess, with an error when any id has no
 * entry.
 */
package app.usecase

import app.core.Tracker
import app.errors.ErrorCode
import app.image.loader.ResultCallback
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.RelationshipId
import com.prinora.domain.exceptions.WolaException
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Semaphore

internal class FetchAllRelationshipsCallback(
    private val controller: GetAllRemoteRelationshipsUseCase,
    private val callback: ResultCallback<List<Relationship>>
) : ResultCallback<List<RelationshipId>> {
    override fun onSuccess(result: List<RelationshipId>) {
        val relationshipIds = result
        // An empty list skips the semaphores and goes straight to postProcess with no error.
        if (relationshipIds.isEmpty()) return controller.postProcess(listOf<Relationship>(), null, callback)
        // at most 3 fetches in flight at once
        val concurrentFetching = Semaphore(3)
        // starts negative so it can only be acquired once every fetch has released it
        val completedFetching = Semaphore(1 - relationshipIds.size)
        val pendingRelationships = ConcurrentHashMap<RelationshipId, Relationship>(relationshipIds.size)
        relationshipIds.forEach {
            // Blocks the calling thread while three fetches are still in flight.
            concurrentFetching.acquireUninterruptibly()
            controller.tracker().debug(controller.name, "Requesting ${it}")
            controller.relationshipController.fetchRelationshipById(it.value,
                RelationshipFetchCallback2(it, controller, concurrentFetching, completedFetching, pendingRelationships))
        }
        completedFetching.acquireUninterruptibly()

        // Keeps the order of relationshipIds and leaves out ids that have no entry in the map.
        val relationships = relationshipIds.mapNotNullTo(ArrayList(relationshipIds.size), pendingRelationships::get)
        // A shortfall still forwards the partial list, but together with a logged
        // ERROR_LOADING_SERVER_RELATIONSHIPS error.
        if (relationships.size != relationshipIds.size) {
            val error = WolaException(ErrorCode.ERROR_LOADING_SERVER_RELATIONSHIPS)
            controller.tracker().logError(Tracker.RELATIONSHIPS, "Error fetching some of $relationshipIds", error, controller.name)
            controller.postProcess(relationships, error, callback)
        } else {
            controller.postProcess(relationships, null, callback)
        }
    }

    override fun onError(error: Throwable) {
        controller.tracker().logError(Tracker.RELATIONSHIPS, "Failed to fetch relationship ids", error, controller.name)
        callback.onError(error)
    }
}
