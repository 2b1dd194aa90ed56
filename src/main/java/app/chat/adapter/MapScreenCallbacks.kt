/*
 * Declares what a map screen must handle: a message on a home tab with a result callback, the data
 * and error states, entering and leaving search mode, and selection of the alert, people, live or
 * profile sections.
 */
package app.chat.adapter

import app.image.loader.ResultCallback
import app.ui.screens.PhotosView

interface MapScreenCallbacks {
    fun showTabMessage(tab: PhotosView.HomeTab, message: String, callback: ResultCallback<Unit>)

    fun showDataState()

    fun showError()

    fun enterSearchMode()

    fun exitSearchMode()

    fun onAlertSelected()

    fun onPeopleSelected()

    fun onLiveSelected()

    fun onProfileSelected()
}
