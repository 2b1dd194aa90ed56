/*
 * Analytics event whose key is exactly the string given at construction; equality compares that
 * key.
 */
package app.core

data class EventWola(private val analyticsKey: String) : Tracker.AnalyticsEvent {
    override fun key(): String = analyticsKey
}
