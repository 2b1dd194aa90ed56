package app.externalevents

import app.analytics.AnalyticsTrackerImpl
import app.core.Tracker

/** Runs the block; an exception that escapes it is logged rather than ending the thread. */
class GuardedRunnable(private val block: () -> Unit) : Runnable {
    override fun run() {
        try {
            block()
        } catch (e: Exception) {
            AnalyticsTrackerImpl.getInstance().logError(Tracker.LogLevel.ERROR, "Background task failed", e, "GuardedRunnable")
        }
    }
}
