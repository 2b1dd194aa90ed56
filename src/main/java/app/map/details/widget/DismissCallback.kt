/*
 * A no-argument callback that calls the panel listener's onDismiss when one is set.
 */
package app.map.details.widget

class DismissCallback(val widget: RelationshipPanel) :
    kotlin.jvm.functions.Function0<Unit> {
    override fun invoke() {
        widget.widgetClickListener?.onDismiss()
    }
}
