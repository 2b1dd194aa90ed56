/*
 * Runs from the active queue after MapRefreshTrigger and brings the bottom bar and search state in
 * line with the presenter's current view and permission.
 */
package app.presenter

import app.ui.screens.PeopleView
import app.ui.screens.SearchView
import com.prinora.maps.component.BottomNavBar

class BottomNavBarUpdater(val parent: MapRefreshTrigger) : () -> Unit {
    override fun invoke() {
        val presenter = parent.presenter
        // Only search and people views select a tab. Any other view type leaves the selection as
        // it is.
        when (presenter.view) {
            is SearchView -> presenter.navigator.selectNavButton(BottomNavBar.NavButton.MAP)
            is PeopleView -> presenter.navigator.selectNavButton(BottomNavBar.NavButton.PEOPLE)
        }

        if (presenter.permissionHelper.hasPermission()) {
            presenter.view.hideLoading()
            presenter.view.setSearchEnabled(true)
            presenter.navigator.showKeyboard()
        } else {
            presenter.view.showContactNotSync()
        }
    }
}
