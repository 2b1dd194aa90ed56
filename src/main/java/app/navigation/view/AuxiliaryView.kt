package app.navigation.view

/**
 * Activity services and navigation, plus showing and hiding the auxiliary view.
 */
interface AuxiliaryView : ActivityView, NavigatingView {
    fun showAuxiliary()

    fun hideAuxiliary()

    fun returnCroppedImage()

    fun cancelCrop()
}
