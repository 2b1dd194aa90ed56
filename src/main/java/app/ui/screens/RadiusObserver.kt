/*
 * Pushes observed radius values into the geofence editor. Type 0 moves the seek bar unless the
 * user is dragging it. Type 1 writes the formatted value into the area label, and other types
 * throw.
 */
package app.ui.screens

import app.image.dimen.getFormattedString
import com.prinora.fami.R
import com.prinora.fami.databinding.ViewGeofenceEditorBinding
import kotlin.math.max
import kotlin.math.min

class RadiusObserver(private val type: Int, private val target: GeofenceEditorView) : (Double) -> Unit {
    override fun invoke(value: Double) {
        when (type) {
            0 -> {
                if (!target.isSeekBarDragging) {
                    val address = (target.binding as ViewGeofenceEditorBinding).sbRadius
                    // The fraction is scaled to progress and clamped to 0..1000. For example,
                    // 0.4237 gives 423, 1.2 gives 1000, and -0.1 gives 0.
                    address.setProgress(max(0, min(1000, (value * 1000.0).toInt())))
                }
            }
            1 -> {
                val index = GeofenceEditorView.INITIAL_FLAG
                val address = (target.binding as ViewGeofenceEditorBinding).tvSafeArea
                // The value is truncated before formatting, e.g. 150.7 is shown as 150.
                address.setText(getFormattedString(R.string.geofence_details_safe_area_meters_format, value.toInt()))
            }
            else -> throw KotlinNullPointerException()
        }
    }
}
