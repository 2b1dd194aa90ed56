/*
 * Exposes the dependency container's services and use cases under provider names. Four providers
 * read the container's properties. The search repository and both use cases come from calls made
 * each time the provider is invoked. inject passes a use case through wireModel.
 */
package com.prinora.maps.component

import app.analytics.DependencyContainer
import app.usecase.UseCase
import service.ChatService
import service.LiveRelationshipService
import service.RelationshipService
import service.SearchHistoryService
import service.UserService

// The container's members under the names the search bar asks for.

fun DependencyContainer.provideUserRepository(): UserService = userService

fun DependencyContainer.provideRelationshipRepository(): RelationshipService = relationshipService

fun DependencyContainer.provideChatRepository(): ChatService = chatService

fun DependencyContainer.provideLiveRelationshipRepository(): LiveRelationshipService = liveRelationshipService

fun DependencyContainer.provideSearchRepository(): SearchHistoryService = createSearchService()

fun DependencyContainer.provideGetAllRemoteRelationshipsUseCase() = getAllRemoteRelationshipsUseCase()

fun DependencyContainer.provideGetAllRemoteLiveRelationshipsUseCase() = getAllRemoteLiveRelationshipsUseCase()

/**
 * The type parameter keeps the caller's concrete use-case type, so no cast is needed after wiring.
 */
fun <U : UseCase<*, *>> DependencyContainer.inject(useCase: U): U = wireModel(useCase)
