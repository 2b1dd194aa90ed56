package app.navigation.view

/**
 * Activity services and navigation, plus handing back a saved image or the failure to save it.
 */
interface AuxiliaryView : ActivityView, NavigatingView {
    fun onImageSaved()

    fun showError()
}
