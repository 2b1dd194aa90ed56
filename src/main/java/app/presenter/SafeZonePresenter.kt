/*
 * On start, fills the name field from an existing safe zone, if there is one, and opens the
 * keyboard. updateSaveButton enables saving only while the name is non-empty.
 */
package app.presenter

import app.ui.screens.SafeZoneView
import app.navigation.view.ContactView

class SafeZonePresenter(view: SafeZoneView, navigator: ContactView)
    : BasePresenter<SafeZoneView, ContactView>(view, navigator) {

    override fun start() {
        view.getSafeZone()?.let { safeZone ->
            view.setSafeZoneName(safeZone.name.string)
        }

        navigator.showKeyboard()
    }

    fun updateSaveButton() {
        view.setSaveEnabled(!view.getSafeZoneName().isNullOrEmpty())
    }
}
