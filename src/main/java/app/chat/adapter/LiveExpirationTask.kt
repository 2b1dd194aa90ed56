package app.chat.adapter

import app.analytics.AnalyticsTrackerImpl
import com.prinora.maps.DidExpireMyLive
import java.util.TimerTask

/** Runs when the user's own live runs out: tells the app that it expired. */
class LiveExpirationTask(private val timeToExpire: Long, private val liveRelationshipId: String) : TimerTask() {
    override fun run() {
        AnalyticsTrackerImpl.getInstance().logMessage("LiveButton", "Live $liveRelationshipId expired after $timeToExpire ms")
        LiveSession.logger.register(DidExpireMyLive::class.java.simpleName, DidExpireMyLive(liveRelationshipId))
    }
}
