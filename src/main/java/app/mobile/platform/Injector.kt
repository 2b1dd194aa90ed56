package app.mobile.platform

/** The name ExternalEventsHub gives the app's dependency container. */
typealias Injector = app.analytics.DependencyContainer
