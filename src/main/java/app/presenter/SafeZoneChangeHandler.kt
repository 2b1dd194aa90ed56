/*
 * When a safe zone changes, logs the change and forces the geofence list presenter to update the
 * given relationship. A null relationship is ignored.
 */
package app.presenter

import com.prinora.domain.entity.Relationship

class SafeZoneChangeHandler(val presenter: GeofenceListPresenter) : (Relationship?) -> Unit {
    override fun invoke(relationship: Relationship?) {
        if (relationship != null) {
            presenter.logger.info("GeofenceListPresenter", "Detected safe zone change, forcing update of ${relationship}")
            presenter.updateRelationship(relationship)
        }
    }
}
