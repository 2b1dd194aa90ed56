/*
 * Forwards a click to the panel listener's onMoreClick when one is set.
 */
package app.map.details.widget

import android.view.View

class MoreClickListener(val widget: RelationshipPanel) : View.OnClickListener {
    override fun onClick(v: View) {
        widget.widgetClickListener?.onMoreClick()
    }
}
