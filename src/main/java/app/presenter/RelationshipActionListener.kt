/*
 * Handles relationship picks from the select-wola dialog on behalf of the map presenter.
 */
package app.presenter

import app.dialog.SelectWolaDialog.RelationshipClickListener
import app.ui.screens.PhotosView.HomeTab
import app.util.navigateWithDefaults
import com.prinora.domain.entity.LiveRelationship
import com.prinora.domain.entity.Relationship

class RelationshipActionListener(val presenter: MapPresenter) : RelationshipClickListener {

    override fun onRelationshipClick(relationship: Relationship) {
        // A regular relationship is shown through the presenter, and then the view navigates to
        // the user interactions tab for that relationship's id.
        presenter.showRelationship(relationship)
        presenter.view.navigateWithDefaults(HomeTab.USER_INTERACTIONS, relationship.id)
    }

    override fun onLiveRelationshipClick(relationship: LiveRelationship) {
        // A live relationship skips both steps and is opened by its token through the navigator.
        presenter.navigator.openLiveRelationship(relationship.token)
    }
}
