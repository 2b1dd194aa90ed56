package app.mobile.platform

/** The name ExternalEventsHub gives the app's tracker. */
internal typealias Pro2Analytics = app.analytics.AnalyticsTrackerImpl
