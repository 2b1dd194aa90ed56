/*
 * Handles the back and continue clicks on the geofence editor, picked by the integer type: 0 goes
 * back with no result, and 1 saves the radius. Any other type throws KotlinNullPointerException.
 * The target must be a GeofenceEditorView, or the cast fails.
 */
package app.ui.screens

import android.view.View

class GeofenceClickListener(private val type: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (type) {
            0 -> {
                val fragment = target as GeofenceEditorView
                fragment.presenter.navigator!!.goBack(null)
            }
            1 -> {
                val fragment = target as GeofenceEditorView
                val presenter = fragment.presenter
                val address = presenter.isEditing.value
                val isNew = address?.isNewZone
                // The radius is truncated to whole units, e.g. 152.9 becomes 152.
                val editing = presenter.radiusValue.value?.toInt()
                // If the edited zone, its isNewZone flag or the radius is still null, the click
                // does nothing. Otherwise isNewZone picks which presenter update method gets the
                // value.
                if (address != null && editing != null && isNew != null) {
                    if (isNew) {
                        presenter.updateExistingRadius(address, editing)
                    } else {
                        presenter.updateNewRadius(address, editing)
                    }
                }
            }
            else -> throw KotlinNullPointerException()
        }
    }
}
