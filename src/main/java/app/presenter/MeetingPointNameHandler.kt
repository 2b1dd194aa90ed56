/*
 * Handles the name entered for a meeting point. A null or empty name is only logged. Otherwise the
 * name is wrapped in ShortSafeZoneName, and its short form goes with the meeting point's location
 * to GeofenceDetailsOpener once the local relationship for the view's group id loads.
 */
package app.presenter

import app.usecase.GetLocalRelationshipUseCase
import com.prinora.domain.entity.MeetingPoint
import com.prinora.domain.entity.ShortSafeZoneName

class MeetingPointNameHandler(
    val presenter: MeetingPointPresenter,
    val meetingPoint: MeetingPoint) : (String?) -> Unit {
    override fun invoke(trustedName: String?) {
        // isNullOrEmpty covers both the null and the empty cases.
        if (trustedName == null || trustedName.isNullOrEmpty()) {
            presenter.logger.logMessage(
                "MeetingPointPresenter",
                "User cancelled or there was an error communicating the trusted name")
        } else {
            val safeZoneName = ShortSafeZoneName(trustedName)
            val safeZoneLocation = meetingPoint.location
            // The view's group id serves as the relationship id for the lookup.
            val relationshipId = presenter.view.getGroupId()
            val useCase2 = presenter.getLocalRelationshipUseCase
            val callback = GeofenceDetailsOpener(presenter, safeZoneName.short, safeZoneLocation)
            useCase2.execute(GetLocalRelationshipUseCase.LocalRelationshipRequestValues(relationshipId = relationshipId), callback)
        }
    }
}
