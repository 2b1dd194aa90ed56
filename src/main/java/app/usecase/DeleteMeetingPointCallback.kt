/*
 * Ends DeleteMeetingPointUseCase's refresh. Errors pass through unchanged. On success it tracks
 * MEETING_POINT_DELETED and reports null, dropping the returned Relationship.
 */
package app.usecase

import app.core.Tracker
import app.image.loader.ResultCallback
import com.prinora.domain.entity.Relationship

class DeleteMeetingPointCallback(
    private val useCase: DeleteMeetingPointUseCase,
    private val callback: ResultCallback<Any?>
) : ResultCallback<Relationship> {
    override fun onError(exception: Throwable) {
        callback.onError(exception)
    }

    override fun onSuccess(response: Relationship) {
        useCase.tracker().track(Tracker.LogLevel.MEETING_POINT_DELETED)
        callback.onSuccess(null)

    }

}
