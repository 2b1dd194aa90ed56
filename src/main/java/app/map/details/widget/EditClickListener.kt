/*
 * Forwards a click to the panel listener's onEditClick, or does nothing while none is set.
 */
package app.map.details.widget

import android.view.View

class EditClickListener(val widget: RelationshipPanel) : View.OnClickListener {
    override fun onClick(v: View) {
        widget.widgetClickListener?.onEditClick()
    }
}
