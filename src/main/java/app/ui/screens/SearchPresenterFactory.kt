package app.ui.screens

import app.analytics.DependencyContainer
import app.nav.state.SearchViewContract
import app.navigation.view.MeetingMapView
import app.presenter.SearchPresenter
import app.usecase.GetLocalUnreadMessageCountUseCase
import app.usecase.GetLocalUnreadMessagesUseCase
import app.usecase.JoinToWolaUseCase
import app.usecase.SaveLastSearchUseCase

// The search and people screens' presenter, built by the container beside those screens.

/**
 * The use cases built inline are new for each presenter and are wired before they are passed
 * in. The others come from inherited members.
 */
fun DependencyContainer.createSearchPresenter(view: SearchViewContract, navigator: MeetingMapView): SearchPresenter {
    return SearchPresenter(
        view,
        navigator,
        appExecutor,
        locationHelper,
        syncAgendaContactsUseCase(),
        createRelationshipUseCase(),
        confirmTimeRequestUseCase(),
        GetLocalUnreadMessageCountUseCase(chatService).also { wireTask(it) },
        GetLocalUnreadMessagesUseCase(chatService).also { wireTask(it) },
        JoinToWolaUseCase(relationshipService, msisdnService).also { wireModel(it) },
        timeFormatter,
        createPermissionHelper(),
        limitChecker,
        premiumManager,
        getRemoteRelationshipUseCase(),
        getAllRemoteLiveRelationshipsUseCase(),
        SaveLastSearchUseCase(createSearchService()).also { wireTask(it) },
        clearPeoplePendingBadgeUseCase(),
        getAllRemoteRelationshipsUseCase()
    )
}

/** The people tab's presenter is the search presenter. */
fun DependencyContainer.createPeoplePresenter(view: SearchViewContract, navigator: MeetingMapView): SearchPresenter =
    createSearchPresenter(view, navigator)
