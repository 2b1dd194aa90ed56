/*
 * Writes an observed string into the geofence editor's toolbar: type 0 sets the title text and
 * type 1 sets the address text. Any other type throws KotlinNullPointerException.
 */
package app.ui.screens

import com.prinora.fami.databinding.ViewGeofenceEditorBinding

class ToolbarTextObserver(private val type: Int, private val target: GeofenceEditorView) : (String) -> Unit {
    override fun invoke(value: String) {
        when (type) {
            0 -> {
                val index = GeofenceEditorView.INITIAL_FLAG
                val address = (target.binding as ViewGeofenceEditorBinding).clToolbar.titleText
                address.setText(value)
            }
            1 -> {
                val index = GeofenceEditorView.INITIAL_FLAG
                val address = (target.binding as ViewGeofenceEditorBinding).clToolbar.addressText
                address.setText(value)
            }
            else -> throw KotlinNullPointerException()
        }
    }
}
