/*
 * Creates or updates a meeting point for a relationship. It passes the relationship id value and
 * the meeting point to the relationship service, together with a SaveRelationshipCallback3 that
 * holds this use case, the caller's callback and the request.
 */
package app.usecase

import app.image.loader.ResultCallback
import com.prinora.domain.entity.MeetingPoint
import com.prinora.domain.entity.RelationshipId
import service.RelationshipService

class CreateMeetingPointUseCase internal constructor(val relationshipController: RelationshipService)
    : UseCase<UseCase.RequestValues?, Any>() {

    /**
     * isCurrentLocation and isEdition are not read by execute; they travel to
     * SaveRelationshipCallback3 inside the request.
     */
    data class RequestValues(val relationshipId: RelationshipId,
                             val meetingPoint: MeetingPoint?,
                             val isCurrentLocation: Boolean,
                             val isEdition: Boolean) : UseCase.RequestValues

    override val name: String
        get() {
            return "CreateMeetingPointUseCase"
        }

    override fun execute(requestValues: UseCase.RequestValues?,
                         callback: ResultCallback<Any>) {
        // The cast throws for null or for any other RequestValues type, so callers must pass this
        // class's RequestValues.
        val createMeetingPointRequestValues = requestValues as RequestValues
        // meetingPoint must be non-null here, or the !! throws NullPointerException before the
        // service is called.
        relationshipController.setMeetingPoint(
                createMeetingPointRequestValues.relationshipId.value,
                createMeetingPointRequestValues.meetingPoint!!, SaveRelationshipCallback3(this, callback, createMeetingPointRequestValues))

    }
}
