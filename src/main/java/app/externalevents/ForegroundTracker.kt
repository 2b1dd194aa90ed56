/*
 * Derives app-wide foreground and background state from activity pause and resume callbacks, so
 * switching between activities does not count as leaving the app. A resume marks the app
 * foregrounded at once, but a pause only schedules a check 500 ms later, which declares background
 * if no resume came in between. Each transition updates analytics, posts an event to the event bus
 * and notifies every registered listener.
 */
package app.externalevents

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import app.analytics.AnalyticsTrackerImpl
import app.analytics.DependencyContainer
import app.core.Tracker
import com.prinora.maps.DidEnterBackgroundEvent
import com.prinora.maps.DidEnterForegroundEvent
import java.util.concurrent.CopyOnWriteArrayList

class ForegroundTracker : Application.ActivityLifecycleCallbacks {

    private val handler = Handler()
    /**
     * Copy-on-write, so listeners can be added while a notification loop iterates.
     */
    private val listeners: CopyOnWriteArrayList<ForegroundListener> = CopyOnWriteArrayList()
    // App is in foreground once an activity is resumed, until a pause is not followed by a resume within the delay.
    var inForeground = false
        private set
    // True if onPause is called without subsequent onResume.
    private var paused = true
    private val eventBus = DependencyContainer.eventBus

    fun addListener(listener: ForegroundListener) {
        listeners.add(listener)
    }

    override fun onActivityPaused(activity: Activity) {
        paused = true
        // Example: a pause at t=0 and the next activity's resume at t=100 set paused back to
        // false, so the check at t=500 only logs.
        handler.postDelayed({
            when {
                // If the app is already in background or has resumed in the meantime, this only
                // logs, so no duplicate background event is sent.
                !(inForeground && paused) -> AnalyticsTrackerImpl.getInstance().logMessage("Foreground", "still foreground")
                else -> {
                    inForeground = false
                    AnalyticsTrackerImpl.getInstance().setForegroundState(false, "Foreground")
                    eventBus.register(DidEnterBackgroundEvent::class.java.simpleName, DidEnterBackgroundEvent(System.currentTimeMillis()))
                    for (listener in listeners) {
                        // A failing listener is logged, and the remaining listeners are still
                        // notified.
                        try {
                            listener.onBackground()
                        } catch (exception: Exception) {
                            AnalyticsTrackerImpl.getInstance().logError(Tracker.LogLevel.LIFECYCLE, "Listener failed!", exception, "Foreground")
                        }

                    }
                }
            }
        }, 500)
    }

    override fun onActivityResumed(activity: Activity) {
        paused = false
        // Only a background-to-foreground transition notifies; a resume while already in
        // foreground just logs.
        val wasBackground = !inForeground
        inForeground = true
        if (wasBackground) {
            AnalyticsTrackerImpl.getInstance().setForegroundState(true, "Foreground")
            eventBus.register(DidEnterForegroundEvent::class.java.simpleName, DidEnterForegroundEvent(System.currentTimeMillis()))
            for (listener in listeners) {
                try {
                    listener.onForeground()
                } catch (exception: Exception) {
                    AnalyticsTrackerImpl.getInstance().logError(Tracker.LogLevel.LIFECYCLE, "Listener failed!", exception, "Foreground")
                }

            }
        } else {
            AnalyticsTrackerImpl.getInstance().logMessage("Foreground", "still foreground")
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit

    interface ForegroundListener {

        fun onForeground()

        fun onBackground()
    }

    companion object {
        var instance: ForegroundTracker? = null

        /** The tracker that the app registers at its start; registered here if it is not yet. */
        @JvmStatic
        fun getInstance(context: Context): ForegroundTracker = instance ?: ForegroundTracker().also {
            // The instance is stored before registration. Later calls return it and ignore the
            // context; the application context is cast to Application for registration.
            instance = it
            (context.applicationContext as Application).registerActivityLifecycleCallbacks(it)
        }
    }
}
