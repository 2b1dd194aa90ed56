package app.usecase

/**
 * Defines no members of its own; all behaviour comes from SafeZoneUseCase.
 */
class NoOpUseCase : SafeZoneUseCase<Any, Unit>()
