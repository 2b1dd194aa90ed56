/*
 * Reacts to a live relationship change by starting or resetting the bottom bar's live icon
 * animation. It then replaces the shared LiveSession timer with one that fires when the
 * relationship expires.
 */
package app.chat.adapter

import app.analytics.AnalyticsTrackerImpl
import com.prinora.domain.entity.LiveRelationship
import com.prinora.maps.component.BottomNavBar
import java.util.Timer

class LiveButtonLambda(val navBar: BottomNavBar) : Function1<LiveRelationship?, Unit?> {
  override fun invoke(relationship: LiveRelationship?) {
    if (relationship != null) navBar.mLiveIconAnimation.start() else {
      navBar.resetLiveAnimation()
    }
    // Drop any pending expiration timer.
    LiveSession.timer?.cancel()
    LiveSession.timer?.purge()
    // Clearing the field means a null relationship leaves no timer behind.
    LiveSession.timer = null

    if (relationship != null) {
      val url = relationship.id
      // Example: if the relationship expires 5000 ms after now, the task is scheduled with a 5000
      // ms delay. An expiry already passed, or an empty id, only logs and schedules nothing.
      val timeToExpire = relationship.expired - System.currentTimeMillis()
      if (timeToExpire <= 0 || url.length <= 0) {
        AnalyticsTrackerImpl.getInstance().logMessage("LiveButton", "Not starting system expiration timer for " + url + ", time to expire is " + timeToExpire)
        return
      }
      AnalyticsTrackerImpl.getInstance().logMessage("LiveButton", "Scheduling live expiration timer for " + url + ", time to expire is " + timeToExpire)
      val timer = Timer()
      timer.schedule(LiveExpirationTask(timeToExpire, url), timeToExpire)
      LiveSession.timer = timer
    }
  }
}
