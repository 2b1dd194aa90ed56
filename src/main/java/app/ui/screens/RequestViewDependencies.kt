package app.ui.screens

import app.analytics.DependencyContainer
import app.usecase.UseCase

// The names the request screen gives the container's parts when it builds its presenter.

fun DependencyContainer.createRemoteRelationshipUseCase() = getRemoteRelationshipUseCase()

fun DependencyContainer.createDateHelper() = timeFormatter

fun DependencyContainer.createWolaPermissions() = permissions

fun DependencyContainer.createConfirmTimeRequestUseCase() = confirmTimeRequestUseCase()

fun DependencyContainer.createRelationshipService() = relationshipService

fun DependencyContainer.createMsisdnService() = msisdnService

fun <U : UseCase<*, *>> DependencyContainer.register(useCase: U): U = wireTask(useCase)
