/*
 * Reports the outcome of cleaning up a temporary relationship, then fails the creation callback
 * with the original error rather than the cleanup's. A true result is logged as info and a false
 * one as a warning. A cleanup exception is logged but not forwarded.
 */
package app.usecase

import app.core.Tracker.LogLevel
import app.image.loader.ResultCallback
import com.prinora.domain.entity.Relationship

class TempRelationshipCleanupCallback(
        private val useCase: CreateRelationshipUseCase,
        private val relationship: Relationship,
        private val callback: ResultCallback<Relationship>,
        private val error: Throwable
) : ResultCallback<Boolean> {
    override fun onSuccess(result: Boolean) {
        if (result) {
            useCase.tracker.info(useCase.name, "At least temp relationship ${relationship.id} was left/cleaned up")
        } else {
            useCase.tracker.logWarning(LogLevel.RELATIONSHIP, "Failed to leave temp relationship ${relationship.id}", useCase.name)
        }
        callback.onError(error)
    }

    override fun onError(exception: Throwable) {
        useCase.tracker.log(LogLevel.RELATIONSHIP, "Failed to clean up temp relationship ${relationship.id}", exception, useCase.name)
        callback.onError(error)
    }
}
