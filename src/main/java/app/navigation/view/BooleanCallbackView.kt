/*
 * An isActive flag plus separate (Int, Boolean) callbacks for results and for toggles.
 */
package app.navigation.view

interface BooleanCallbackView {
    val isActive: Boolean

    fun setOnResult(onResult: (Int, Boolean) -> Unit)

    fun setOnToggle(onToggle: (Int, Boolean) -> Unit)
}
