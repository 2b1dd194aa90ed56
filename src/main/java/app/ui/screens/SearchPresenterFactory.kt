package app.ui.screens

import app.analytics.DependencyContainer
import app.nav.state.SearchViewContract
import app.navigation.view.Navigator
import app.presenter.SearchPresenter
import app.usecase.GetLocalUnreadMessageCountUseCase
import app.usecase.GetLocalUnreadMessagesUseCase
import app.usecase.JoinToWolaUseCase
import app.usecase.SaveLastSearchUseCase

// The search screen's presenter, built by the container for the search screen alone.

/**
 * The use cases built inline are new for each presenter and are wired before they are passed
 * in. The others come from inherited members.
 */
fun DependencyContainer.createSearchPresenter(view: SearchViewContract, navigator: Navigator): SearchPresenter {
    return SearchPresenter(
        view,
        navigator,
        appExecutor,
        locationHelper,
        getRemoteRelationshipUseCase(),
        syncAgendaContactsUseCase(),
        getAllRemoteLiveRelationshipsUseCase(),
        GetLocalUnreadMessageCountUseCase(chatService).also { wireTask(it) },
        GetLocalUnreadMessagesUseCase(chatService).also { wireTask(it) },
        JoinToWolaUseCase(relationshipService, msisdnService).also { wireModel(it) },
        timeFormatter,
        createPermissionHelper(),
        settings,
        premiumManager,
        updateSafeZoneLocalStateUseCase,
        getLocalMultiPremiumStateUseCase,
        SaveLastSearchUseCase(createSearchService()).also { wireTask(it) },
        userStateUseCase,
        locationUpdatesUseCase
    )
}
