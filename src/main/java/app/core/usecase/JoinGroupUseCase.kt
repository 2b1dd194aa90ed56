package app.core.usecase

// The search presenter's name for the use case that joins a group through its wola.
typealias JoinGroupUseCase = app.usecase.JoinToWolaUseCase
