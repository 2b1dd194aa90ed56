/*
 * Handles a tap on an in-app toast. It forwards the item to the resumed navigator when that
 * navigator implements the matching callback interface, then detaches itself and dismisses the
 * current toast.
 */
package app.externalevents

import android.view.View
import android.widget.RelativeLayout
import app.analytics.AnalyticsTrackerImpl
import app.main.ui.utils.ViewCallbacks.RelationshipListener
import app.main.ui.utils.ViewCallbacks.UsernameConsumer
import app.navigation.view.MeetingMapView

class InAppToastClickListener(private val toast: InAppToastRunnable, private val layout: RelativeLayout) : View.OnClickListener {
    override fun onClick(v: View?) {
        AnalyticsTrackerImpl.getInstance().logMessage("InAppNotificationsHandlerImpl", "Interaction for ${toast.item}")
        toast.run {
            val interaction = handler::findResumedNavigator
            // A null navigator, or one lacking the interface, is skipped through the safe calls
            // and casts, but the toast is still dismissed.
            interaction.invoke()?.apply {
                if (item is InAppItem.ChatItem) {
                    (this as? RelationshipListener)?.onRelationshipUpdated(item.relationship)
                }
                else if (item is InAppItem.LiveMemberItem) {
                    (this as? UsernameConsumer)?.accept(item.token)
                }
                else if (item is InAppItem.LiveExpiredItem) {
                    (this as? MeetingMapView)?.onLiveExpired()
                }
            }
            // Clearing the listener keeps a second tap from repeating the interaction.
            layout.setOnClickListener(null)
            handler.dismissCurrent()
        }
    }
}
