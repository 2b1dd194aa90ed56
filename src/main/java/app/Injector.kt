package app

/** The name the request selector's click listener gives the app's dependency container. */
typealias Injector = app.analytics.DependencyContainer
