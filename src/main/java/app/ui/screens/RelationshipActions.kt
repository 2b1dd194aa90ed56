/*
 * Routes clicks from a relationship panel widget to the MapPresenter of a MapFragment. Each action
 * calls one presenter method, often using the presenter's selectedRelationship. The presenter is
 * read from the fragment on every access rather than stored.
 */
package app.ui.screens

import app.map.details.widget.RelationshipPanel.WidgetClickListener
import app.presenter.LimitResultHandler4
import app.presenter.MapPresenter
import app.presenter.SafeZoneLimitHandler

class RelationshipActions(val fragment: MapFragment) : WidgetClickListener {
  override fun onPrimaryAction() {
    // The non-null assertion throws if no relationship is selected at click time; onSettingsClick
    // and onShareClick behave the same way.
    presenter.homeNavigator.removeRelationship(presenter.selectedRelationship!!.id)
  }

  override fun onDismiss() {
    presenter.resetFilters()
  }

  override fun onEditClick() {
    presenter.tryNavigateToEditGroup(
      presenter.selectedRelationship, LimitResultHandler4(
        presenter
      )
    )
  }

  override fun onSettingsClick() {
    presenter.homeNavigator.blockUser(presenter.selectedRelationship!!.id)
  }

  override fun onLocationClick() {
    presenter.navigateToSafeZones(SafeZoneLimitHandler(presenter))
  }

  override fun onMemberClick(userId: String) {
    presenter.navigateToUserInsteadOfUserMarker(
      userId
    )
  }

  override fun onShareClick() {
    presenter.clearImagesBadge()
    presenter.homeNavigator.shareRelationship(presenter.selectedRelationship!!)
  }

  override fun onMoreClick() {
    presenter.removeRelationshipFromPanel()
  }

  private val presenter: MapPresenter
    get() = fragment.presenter
}
