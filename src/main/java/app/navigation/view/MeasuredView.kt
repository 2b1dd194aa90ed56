package app.navigation.view

/**
 * Exposes a Float height alongside hooks for layout changes and re-measuring.
 */
interface MeasuredView : ActivityView {

    val measureHeight: Float

    fun onLayoutChanged()

    fun refreshMeasure()

    /** Where the screen's height lies between its smallest and largest layout, 0 to 1. */
    fun getSlideProgress(): Float

    fun openLogin()

    fun openRegister()
}
