/*
 * Runs onComplete whether loading relationships succeeds or fails. Failures are only logged as
 * warnings and are never passed on, so the caller continues in both cases.
 */
package app.usecase

import app.image.loader.ResultCallback
import app.core.Tracker
import com.prinora.domain.entity.Relationship

internal class LoadRelationshipsCallback(
    private val controller: GetAllRemoteRelationshipsUseCase,
    private val onComplete: () -> Unit
) : ResultCallback<Any?> {
    override fun onSuccess(result: Any?) {
        // The cast checks only that the result is a List, not the type of its elements.
        @Suppress("UNCHECKED_CAST")
        result as List<Relationship>
        onComplete()
    }

    override fun onError(error: Throwable) {
        controller.tracker().logWarning(
            Tracker.RELATIONSHIPS, "Failure loading relationships, ignoring",
            error, controller.name
        )
        onComplete()
    }
}
