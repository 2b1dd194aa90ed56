/*
 * Forwards a click to the panel listener's onSettingsClick, if one is set.
 */
package app.map.details.widget

import android.view.View

class SettingsClickListener(val widget: RelationshipPanel) : View.OnClickListener {
    override fun onClick(v: View) {
        widget.widgetClickListener?.onSettingsClick()
    }
}
