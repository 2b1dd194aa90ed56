/*
 * Opens the given relationship through the owner presenter's navigator, which must be a
 * MeetingMapView or the cast throws.
 */
package app.presenter

import app.navigation.view.MeetingMapView
import com.prinora.domain.entity.Relationship

class ShowRelationshipAction(
    val owner: RelationshipOpener,
    val relationship: Relationship
) : () -> Unit {

    override fun invoke() {
        with(owner.presenter) {
            (navigator as MeetingMapView).openRelationship(relationship)
        }
    }
}
