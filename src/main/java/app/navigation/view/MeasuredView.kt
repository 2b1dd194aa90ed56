package app.navigation.view

/**
 * Exposes a Float height alongside hooks for layout changes and re-measuring.
 */
interface MeasuredView : ActivityView {

    val measureHeight: Float

    fun onLayoutChanged()

    fun refreshMeasure()
}
