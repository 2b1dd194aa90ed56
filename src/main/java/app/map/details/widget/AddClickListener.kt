/*
 * Forwards a click to the panel listener's onPrimaryAction; does nothing while no listener is set.
 */
package app.map.details.widget

import android.view.View

class AddClickListener(val widget: RelationshipPanel) : View.OnClickListener {
    override fun onClick(v: View) {
        widget.widgetClickListener?.onPrimaryAction()
    }
}
