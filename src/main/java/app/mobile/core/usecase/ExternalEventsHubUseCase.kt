package app.mobile.core.usecase

/** The name app.externalevents.ExternalEventsHub gives its base. */
typealias ExternalEventsHubUseCase = app.usecase.ExternalEventsHub
