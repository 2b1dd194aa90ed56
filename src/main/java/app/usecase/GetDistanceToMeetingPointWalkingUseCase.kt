/*
 * Passes a user location and a meeting-point location to RelationshipService.calculateDistance.
 * That call delivers the Long result, or an error, straight to the caller's callback. The use case
 * adds no computation or error handling of its own.
 */
package app.usecase

import app.image.loader.ResultCallback
import com.prinora.domain.entity.GeoPoint
import service.RelationshipService

class GetDistanceToMeetingPointWalkingUseCase(
        private val relationshipController: RelationshipService
) : UseCase<UseCase.RequestValues?, Long>() {

    class RequestValues(val userLocation: GeoPoint, val meetingPointLocation: GeoPoint) : UseCase.RequestValues

    override val name = GetDistanceToMeetingPointWalkingUseCase::class.java.simpleName

    override fun execute(requestValues: UseCase.RequestValues?, callback: ResultCallback<Long>) {
        // The cast throws for null or any other RequestValues type.
        val request = requestValues as RequestValues
        relationshipController.calculateDistance(request.userLocation, request.meetingPointLocation, callback)
    }

}
