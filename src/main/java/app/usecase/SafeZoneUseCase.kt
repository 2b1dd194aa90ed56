package app.usecase

/** The name that part of the use cases give to [CallbackUseCase]. */
typealias SafeZoneUseCase<P, R> = CallbackUseCase<P, R>
