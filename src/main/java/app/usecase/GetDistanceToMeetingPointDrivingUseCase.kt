/*
 * Estimates travel between the user's location and a meeting point. Both points and the caller's
 * callback go straight to the relationship service, which alone produces the Long result.
 */
package app.usecase

import app.image.loader.ResultCallback
import com.prinora.domain.entity.GeoPoint
import service.RelationshipService

class GetDistanceToMeetingPointDrivingUseCase(private val relationshipController: RelationshipService) : UseCase<UseCase.RequestValues, Long>() {

  override val name: String
    get() = "GetDistanceToMeetingPointDrivingUseCase"

  override fun execute(requestValues: RequestValues, callback: ResultCallback<Long>) {
    // Any other request type fails this cast with a ClassCastException.
    val values = requestValues as GetDistanceRequestValues
    relationshipController.estimateTravelTime(values.userLocation, values.meetingPointLocation, callback)
  }

  class GetDistanceRequestValues(val userLocation: GeoPoint, val meetingPointLocation: GeoPoint) : RequestValues
}
