/*
 * Forwards a click to the panel listener's onShareClick, if one is set.
 */
package app.map.details.widget

import android.view.View

class ShareClickListener(val widget: RelationshipPanel) : View.OnClickListener {
    override fun onClick(v: View) {
        widget.widgetClickListener?.onShareClick()
    }
}
