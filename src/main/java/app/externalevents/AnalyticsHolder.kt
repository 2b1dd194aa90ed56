/*
 * Reads the Tracker from DependencyContainer once, when the holder is created.
 */
package app.externalevents

import app.analytics.DependencyContainer
import app.core.Tracker

class AnalyticsHolder {
    val tracker: Tracker = DependencyContainer.getTracker()
}
