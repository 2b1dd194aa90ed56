/*
 * Applies a meeting point update to MapPresenter only while the user-interactions tab is shown and
 * the selected group has the updated relationship's id. In that case it refreshes both the detail
 * view and the map group; otherwise the update is dropped.
 */
package app.presenter

import app.ui.screens.PhotosView.HomeTab
import com.prinora.domain.MeetingPointUpdated
import com.prinora.domain.entity.RelationshipPartial

internal class MeetingPointUpdateHandler(private val presenter: MapPresenter) :
    (MeetingPointUpdated) -> Unit {
    override fun invoke(result: MeetingPointUpdated) {
        val relationship = result.relationship
        if (presenter.view.getTab() === HomeTab.USER_INTERACTIONS) {
            presenter.selectedGroup?.let { group: RelationshipPartial ->
                if (group.id == relationship.id) {
                    presenter.view.showRelationshipDetail(relationship)
                    presenter.updateMapGroup(relationship)
                }
            }
        }
    }

}
