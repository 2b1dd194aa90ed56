/*
 * Forwards a click to the panel listener's onLocationClick, if a listener is set.
 */
package app.map.details.widget

import android.view.View

class LocationClickListener(val widget: RelationshipPanel) : View.OnClickListener {
    override fun onClick(v: View) {
        widget.widgetClickListener?.onLocationClick()
    }
}
