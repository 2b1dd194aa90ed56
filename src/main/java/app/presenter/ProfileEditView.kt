package app.presenter

import app.navigation.view.ActivityView
import app.navigation.view.NavigatingView

/**
 * A host activity that shows screens in its own container: the navigator type of the input-driven
 * presenters, and the one the screen-opening helpers take.
 */
interface ProfileEditView : ActivityView, NavigatingView {
    fun onSaveFinished()

    fun onSettingsSaved() = onSaveFinished()
}
