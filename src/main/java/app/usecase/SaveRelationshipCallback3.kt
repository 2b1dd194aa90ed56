/*
 * Handles the result for a CreateMeetingPointUseCase: on success it casts the response to
 * Relationship, saves it through the owner's relationship controller, records an info track and
 * only then passes the relationship on; errors are forwarded unchanged.
 */
package app.usecase

import app.core.Tracker
import app.image.loader.ResultCallback
import com.prinora.domain.entity.Relationship

class SaveRelationshipCallback3(
    private val owner: CreateMeetingPointUseCase,
    private val delegate: ResultCallback<Any>,
    private val params: CreateMeetingPointUseCase.RequestValues?
) :
    ResultCallback<Any> {
    override fun onError(exception: Throwable) {
        delegate.onError(exception)
    }

    override fun onSuccess(response: Any) {

        val r = response as Relationship
        owner.relationshipController.saveRelationship(r)
        r.let { relationship ->
            owner.getTracker().track(Tracker.LogLevel.info, false)
            delegate.onSuccess(relationship)
        }
    }
}
