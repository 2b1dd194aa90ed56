/*
 * Drives the people search tab: start builds the results adapter, and the presenter then reacts to
 * search-bar callbacks and external events by reloading the view or updating single rows, and
 * gates premium actions behind limit checks. Most constructor-injected use cases are also
 * registered through bindUseCase. start must run before any event or callback touches the lateinit
 * adapter. External events from the hub arrive between onTabActive and onTabInactive, and each
 * relationship or live event refetches remote data, then reloads the view. A set of row ids lets
 * the badge action for a row run once, until a new chat message or live update for that id resets
 * it.
 */
package app.presenter

import app.navigation.view.PermissionListener
import android.Manifest
import app.core.ThreadExecutors
import app.core.Thunk
import app.core.Tracker
import app.image.loader.ResultCallback
import app.delegation.user.DelegatedUserStore
import app.core2.LimitChecker
import app.core2.TimeFormatter
import app.usecase.ClearPeoplePendingBadgeUseCase
import app.usecase.ConfirmTimeRequestUseCase
import app.usecase.CreateRelationshipUseCase
import app.usecase.GetAllRemoteLiveRelationshipsUseCase
import app.usecase.GetAllRemoteRelationshipsUseCase
import app.usecase.GetLocalUnreadMessageCountUseCase
import app.usecase.GetLocalUnreadMessagesUseCase
import app.usecase.GetRemoteRelationshipUseCase
import app.core.usecase.JoinGroupUseCase
import app.usecase.SaveLastSearchUseCase
import app.usecase.SyncAgendaContactsUseCase
import app.usecase.ExternalEvent.ChatMessageEvent
import app.usecase.ExternalEvent
import app.usecase.ExternalEvent.LiveRelationshipEvent
import app.usecase.ExternalEvent.LiveRelationshipIdEvent
import app.usecase.ExternalEvent.PlainEvent
import app.usecase.ExternalEvent.RelationshipChangedEvent
import app.usecase.ExternalEvent.RelationshipEvent
import app.usecase.ExternalEvent.RelationshipMessageEvent
import app.usecase.ExternalEvent.UserEvent
import app.externalevents.EventListener
import app.externalevents.PermissionHelper
import app.externalevents.ShareHelper
import app.ui.screens.NavigableView
import app.nav.dialog.ContactPermissionDialog
import app.dialog.ShareDialog
import app.nav.state.SearchViewContract
import app.navigation.view.MeetingMapView
import app.album.photos.ReloadAction
import app.album.photos.SearchAdapter
import app.util.postOnMain
import app.util.showDefault
import app.util.postDelayedOnMain
import app.analytics.DependencyContainer
import app.ui.screens.Channel
import com.prinora.domain.DidDeleteLocalRelationship
import com.prinora.domain.MeetingPointUpdated
import com.prinora.domain.entity.LimitAllowed
import com.prinora.domain.entity.LimitNotAllowedFreemium
import com.prinora.domain.entity.LimitNotAllowedUpgrade
import com.prinora.domain.entity.LimitResult
import com.prinora.domain.entity.LiveRelationship
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.SearchItem
import com.prinora.fami.R
import com.prinora.maps.DidStartWatchingLive
import com.prinora.maps.DidStopWatchingLive
import com.prinora.maps.component.SearchInAppBar

class SearchPresenter(view: SearchViewContract,
                      navigator: MeetingMapView,
                      private val appExecutor: ThreadExecutors,
                      val permissionHelper: PermissionHelper,
                      syncAgendaContactsUseCase: SyncAgendaContactsUseCase,
                      createRelationshipUseCase: CreateRelationshipUseCase,
                      confirmTimeRequestUseCase: ConfirmTimeRequestUseCase,
                      getLocalUnreadMessageCountUseCase: GetLocalUnreadMessageCountUseCase,
                      getLocalUnreadMessagesUseCase: GetLocalUnreadMessagesUseCase,
                      joinGroupUseCase: JoinGroupUseCase,
                      dateHelper: TimeFormatter,
                      shareHelper: ShareHelper,
                      limitHelper: LimitChecker,
                      premiumManager: DelegatedUserStore,
                      getRemoteRelationshipUseCase: GetRemoteRelationshipUseCase,
                      getAllRemoteLiveRelationshipsUseCase: GetAllRemoteLiveRelationshipsUseCase,
                      saveLastSearchUseCase: SaveLastSearchUseCase,
                      clearPeoplePendingBadgeUseCase: ClearPeoplePendingBadgeUseCase,
                      getAllRemoteRelationshipsUseCase: GetAllRemoteRelationshipsUseCase)
    : BasePresenter<SearchViewContract, MeetingMapView>(view, navigator),
        PermissionListener, EventListener
{
    // Also the key of the external-events hub subscription, so onTabActive and onTabInactive rely
    // on this same value.
    override fun getTag(): String = "SearchPresenter"
    // Created in start; because it is lateinit, reading it before start, as the chat-message
    // branch of onEvent does, throws UninitializedPropertyAccessException.
    lateinit var mSearchAppAdapter: SearchAdapter
    val dateHelper: TimeFormatter
    internal val shareHelper: ShareHelper
    val limitHelper: LimitChecker
    private val premiumManager: DelegatedUserStore
    private val syncAgendaContactsUseCase: SyncAgendaContactsUseCase
    // Read-only alias of the private sync use case for code outside this class.
    val contactsUseCase get() = syncAgendaContactsUseCase
    val createRelationshipUseCase: CreateRelationshipUseCase
    val confirmTimeRequestUseCase: ConfirmTimeRequestUseCase
    private val getLocalUnreadMessageCountUseCase: GetLocalUnreadMessageCountUseCase
    private val getLocalUnreadMessagesUseCase: GetLocalUnreadMessagesUseCase
    val joinGroupUseCase: JoinGroupUseCase
    val getRemoteRelationshipUseCase: GetRemoteRelationshipUseCase
    private val getAllRemoteLiveRelationshipsUseCase: GetAllRemoteLiveRelationshipsUseCase
    val saveLastSearchUseCase: SaveLastSearchUseCase
    @JvmField
    val clearPeoplePendingBadgeUseCase: ClearPeoplePendingBadgeUseCase
    // Built in init with this presenter and the view; it turns search-bar callbacks into actions
    // on the active queue.
    internal val searchBarListener: SearchBarListener
    // Ids whose badge action has already run; markRowSeen adds to it, while refreshLive and
    // chat-message events remove an id so its action can run again.
    private val seenRowIds = HashSet<String>()

    init
    {
        this.dateHelper = dateHelper
        this.shareHelper = shareHelper
        this.limitHelper = limitHelper
        this.premiumManager = premiumManager
        this.syncAgendaContactsUseCase = syncAgendaContactsUseCase
        // Each use case kept below is also passed to bindUseCase, except the last-search and
        // pending-badge ones; getAllRemoteRelationshipsUseCase is bound but kept in no field.
        this.bindUseCase(syncAgendaContactsUseCase)
        this.createRelationshipUseCase = createRelationshipUseCase
        this.bindUseCase(createRelationshipUseCase)
        this.confirmTimeRequestUseCase = confirmTimeRequestUseCase
        this.bindUseCase(confirmTimeRequestUseCase)
        this.getLocalUnreadMessageCountUseCase = getLocalUnreadMessageCountUseCase
        this.bindUseCase(getLocalUnreadMessageCountUseCase)
        this.getLocalUnreadMessagesUseCase = getLocalUnreadMessagesUseCase
        this.bindUseCase(getLocalUnreadMessagesUseCase)
        this.joinGroupUseCase = joinGroupUseCase
        this.bindUseCase(joinGroupUseCase)
        this.getRemoteRelationshipUseCase = getRemoteRelationshipUseCase
        this.bindUseCase(getRemoteRelationshipUseCase)
        this.getAllRemoteLiveRelationshipsUseCase = getAllRemoteLiveRelationshipsUseCase
        this.bindUseCase(getAllRemoteLiveRelationshipsUseCase)
        this.bindUseCase(getAllRemoteRelationshipsUseCase)
        this.saveLastSearchUseCase = saveLastSearchUseCase
        this.clearPeoplePendingBadgeUseCase = clearPeoplePendingBadgeUseCase
        // autoSync is switched off; within this class the agenda sync is started by refresh.
        syncAgendaContactsUseCase.autoSync = false
        this.searchBarListener = SearchBarListener(this, view)
    }

    override fun start()
    {
        // This presenter, as a PermissionListener, fills both of the navigator's listener slots.
        navigator.setAskAgainListener(this)
        navigator.setNeverAskAgainListener(this)
        // Every handler given to the adapter holds this presenter; the adapter must exist before
        // setResultsAdapter and before any chat event updates a row.
        mSearchAppAdapter = SearchAdapter(
                SearchItemClickHandler(this),
                PendingTimeRequestHandler(this),
                dateHelper,
                ShareMessageAction(this),
                SearchItemVisibleHandler(this),
                logger
        )
        view.setResultsAdapter(mSearchAppAdapter)
        // Bus subscriptions are keyed by each event class's simple name, with this presenter as
        // subscriber.
        getEventBus().subscribe(this, DidStartWatchingLive::class.java.simpleName, SubscriptionChangedHandler(this))
        getEventBus().subscribe(this, DidStopWatchingLive::class.java.simpleName, RefreshSearchOnSubscriptionChange(this))
        getEventBus().subscribe(this, DidDeleteLocalRelationship::class.java.simpleName, DidDeleteRelationshipIgnoreHandler(this))
        getEventBus().subscribe(this, MeetingPointUpdated::class.java.simpleName, MeetingPointRemoveHandler(this))
    }

    override fun onEvent(event: ExternalEvent)
    {
        // Branches are tested in this order and only the first match runs; PlainEvent and any type
        // not listed change nothing.
        if (event is UserEvent) {
            view.reload()
            view.setRefreshing(false)
        } else if (event is LiveRelationshipIdEvent) {
            refreshLive(event.liveRelationshipId)
        } else if (event is LiveRelationshipEvent) {
            refreshLive(event.liveRelationship.id)
        } else if (event is RelationshipEvent) {
            refreshRelationship(event.relationship.id.value)
        } else if (event is RelationshipChangedEvent) {
            refreshRelationship(event.relationship.id.value)
        } else if (event is RelationshipMessageEvent) {
            refreshRelationship(event.relationship.id.value)
        } else if (event is PlainEvent) {
            // Nothing to do here
        } else if (event is ChatMessageEvent) {
            // The unread count is fetched asynchronously; the row update happens in the callback,
            // not when onEvent returns.
            getLocalUnreadMessageCountUseCase.execute(
                    GetLocalUnreadMessageCountUseCase.Params(event.chatMessage.relationshipId, null)
                                                      ) { unread ->
                seenRowIds.remove(event.chatMessage.relationshipId)
                val relationshipId = event.chatMessage.relationshipId
                val unreadInt = unread.toInt()
                // Rows are found by relationship id through the adapter's position map; if the
                // relationship has no entry there, nothing is updated.
                val position = mSearchAppAdapter.positionById[relationshipId]
                if (position != null) {
                    // The count is written into the existing item first, so the copy built below
                    // carries the new notifications value.
                    mSearchAppAdapter.results.getItem(position).notifications = unreadInt
                    val results = mSearchAppAdapter.results
                    val item = results.getItem(position)
                    // Replace the row with a copy stamped with the current time
                    val updatedItem = SearchItem(item.id,
                                                 item.title,
                                                 item.subtitle,
                                                 item.type,
                                                 item.searchText,
                                                 item.picture,
                                                 item.notifications,
                                                 item.relationship,
                                                 item.isFamiOwner,
                                                 item.liveRelationship,
                                                 item.user,
                                                 System.currentTimeMillis(),
                                                 item.chatMessage,
                                                 item.lastTimeSearchInteract)
                    // The copy replaces the old item at the same position; then the list is
                    // refreshed, observers are notified and a reload with the unread count is
                    // posted to the main thread.
                    results.items[position] = updatedItem
                    mSearchAppAdapter.results.refresh()
                    mSearchAppAdapter.notifier.notifyChanged()
                    postOnMain(ReloadAction(mSearchAppAdapter, unreadInt))
                }
            }
        }
    }

    override fun onPermissionsDenied(permissions: List<String>,
                                     neverAskAgain: Boolean)
    {
        // Permissions are handled in order: a READ_CONTACTS denial with neverAskAgain shows a
        // message and moves on, without it opens the dialog and stops; the first other permission
        // is logged and ends the loop. Example: [READ_CONTACTS, CAMERA] with neverAskAgain true
        // shows the message, then logs CAMERA and breaks.
        for (permission in permissions) {
            when (permission) {
                Manifest.permission.READ_CONTACTS -> {
                    // The property is set to false for every contacts denial, whichever branch
                    // follows.
                    logger.setProperty(Tracker.LogLevel.CONTACTS_PERMISSION_GRANTED, false)
                    if (neverAskAgain) {
                        view.showMessage(getString3(R.string.contact_not_sync_permission_rejected))
                        continue
                    }
                    showContactPermissionDialog()
                    return
                }
            }
            logger.warn(Tracker.LogLevel.UNEXPECTED_PERMISSION_FAILURE,
                        "Unexpected failed permission '" + permission + "'",
                        "SearchPresenter")
            break
        }
    }

    // A null liveId still triggers the full refetch and only skips clearing a seen row. The
    // fetched list is not read: success just reloads the view and clears the refreshing state.
    fun refreshLive(liveId: String?)
    {
        logger.debug("SearchPresenter",
                     "Live $liveId needs updating")
        if (liveId != null) seenRowIds.remove(liveId)
        getAllRemoteLiveRelationshipsUseCase.executeUseCase(null,
                                                     object : ResultCallback<List<LiveRelationship>>
                                                     {
                                                         override fun onSuccess(response: List<LiveRelationship>)
                                                         {
                                                             hideLoading()
                                                         }

                                                         override fun onError(exception: Throwable)
                                                         {
                                                             view.showError(exception)
                                                         }
                                                     })
    }

    // Refetches one relationship by id; the response is not read, success only reloads the view
    // and failure shows the error.
    private fun refreshRelationship(relationshipId: String)
    {
        getRemoteRelationshipUseCase.fetchRelationship(relationshipId, object : ResultCallback<Relationship>
        {
            override fun onSuccess(response: Relationship)
            {
                hideLoading()
            }

            override fun onError(exception: Throwable)
            {
                view.showError(exception)
            }
        })
    }


    // Both refresh methods end here on success.
    fun hideLoading()
    {
        view.reload()
        view.setRefreshing(false)

    }

    // The dialog gets the host activity and permissionHelper; onPermissionsDenied opens it when a
    // contacts denial is not permanent.
    fun showContactPermissionDialog()
    {
        val contactPermissionDialog = ContactPermissionDialog(hostActivity(), permissionHelper)
        contactPermissionDialog.show()
    }

    // The title text is set after show, with userName inserted into the default invite title
    // string.
    fun showInviteDialog(userName: String,
                         memberName: String?)
    {
        val dialog = ShareDialog(navigator)
        dialog.show()
        dialog.mTvTitleInvite.text = dialog.context.getString(R.string.live_share_title_invite_default, userName)
    }

    // The limit is checked for target; LimitCheckCallback runs action only when the result is
    // LimitAllowed.
    fun checkLimitAndRun(target: String,
                         action: Thunk)
    {
        limitHelper.checkRecentlyAccessed(target, LimitCheckCallback(this, action))
    }

    companion object
    {
        // Each search-bar callback only enqueues a Thunk on the presenter's active queue, so the
        // work runs there and not inside the bar's callback.
        internal class SearchBarListener(val presenter: SearchPresenter,
                                         val view: SearchViewContract) : SearchInAppBar.SearchListener
        {
            class ResetSearchAction(private val listener: SearchBarListener) : Thunk
            {
                override fun invoke()
                {
                    // Smart cast on the listener's view: a NavigableView shows its retry state,
                    // and for any view the close is tracked.
                    if (listener.view is NavigableView) {
                        listener.view.showRetry()
                    }
                    listener.presenter.logger.track(Tracker.LogLevel.SEARCH_CLOSED)
                }
            }

            class ExitSearchAction(private val listener: SearchBarListener) : Thunk
            {
                override fun invoke()
                {
                    // Clearing the search on a NavigableView shows its error state; on any other
                    // view the current screen is popped from the host's screen stack.
                    if (listener.view is NavigableView) {
                        listener.view.showError()
                    } else {
                        listener.presenter.hostActivity().getScreenStack().popScreen()
                    }
                }
            }

            override fun onSearchCleared()
            {
                presenter.activeQueue.execute(ExitSearchAction(this))
            }

            override fun onSearchClosed()
            {
                presenter.activeQueue.execute(ResetSearchAction(this))
            }

            override fun onResultsUpdated(results: SearchAdapter.ResultList)
            {
                presenter.activeQueue.execute(LoadResultAction(this, results))
            }

            class LoadResultAction(private val listener: SearchBarListener,
                                   private val results: SearchAdapter.ResultList) : Thunk
            {
                override fun invoke()
                {
                    // Only the result count is logged; the results go to LoadResultCallback
                    // together with the unread messages fetched with null params.
                    listener.presenter.logger.debug("SearchPresenter",
                                                    "Loading search result: " + results.resultCount)
                    listener.presenter.getLocalUnreadMessagesUseCase.execute(
                            null,
                            LoadResultCallback(listener.presenter, results)
                    )
                    listener.view.hideLoading()
                    listener.view.hideLoading()
                }
            }
        }

        // Forwarder taking the presenter explicitly; same effect as calling checkLimitAndRun on
        // it.
        fun checkLimitAndRunWith(presenter: SearchPresenter,
                                 target: String,
                                 action: Thunk)
        {
            presenter.checkLimitAndRun(target, action)
        }

        // Both outcomes hide the loading state first, so a caller that showed loading before the
        // check sees it cleared whatever the result.
        class LimitCheckCallback(private val presenter: SearchPresenter,
                                 private val action: Thunk) : ResultCallback<LimitResult>
        {

            override fun onSuccess(response: LimitResult)
            {
                presenter.view.hideLoading()
                // LimitAllowed and LimitNotAllowedFreemium are matched by equality,
                // LimitNotAllowedUpgrade by type so its reason can be passed on. Example: an
                // upgrade result opens startNoPremiumUpgrade with that reason and the action does
                // not run.
                when (response) {
                    LimitAllowed -> action()
                    LimitNotAllowedFreemium -> presenter.navigator.startNoPremiumFreemium()
                    is LimitNotAllowedUpgrade -> presenter.navigator.startNoPremiumUpgrade(response.reason)
                }
            }

            override fun onError(exception: Throwable)
            {
                presenter.view.hideLoading()
                presenter.view.showError(exception)
            }

        }
    }

    // after runs only when the id is newly added: markRowSeen("a", t) twice runs t once, until a
    // chat message or live refresh for "a" removes it from the set.
    fun markRowSeen(id: String,
                    after: Thunk)
    {
        if (seenRowIds.add(id)) {
            logger.debug("SearchPresenter",
                         "Marking row $id as seen regarding people badge")
            after()
        }
    }

    // The people tab's requests.

    /** Opens the chat of the relationship with that id, fetched first; without an id nothing opens. */
    fun openChat(relationshipId: String?)
    {
        // Returns after hiding the loading state, with no fetch.
        relationshipId ?: return view.hideLoading()
        getRemoteRelationshipUseCase.fetchRelationship(relationshipId, object : ResultCallback<Relationship>
        {
            override fun onSuccess(response: Relationship) = navigator.showChat(response)

            override fun onError(exception: Throwable) = view.showError(exception)
        })
    }

    /** A registered user's pending relationship opens on the map. */
    fun showPendingDialog(item: SearchItem)
    {
        // item.relationship must be set; the !! throws on a null one.
        navigator.showDefault(item.relationship!!.id)
    }

    /** Syncs the agenda, reloads the list, then calls done. */
    fun refresh(done: () -> Unit)
    {
        // done is called from the sync callback, after the view reloads, not when refresh returns.
        syncAgendaContactsUseCase.runWithCallback {
            view.reload()
            done()
        }
    }

    fun requestContactSyncPermission()
    {
        // Requests READ_CONTACTS through permissionHelper for the host activity.
        permissionHelper.requestPermissions(hostActivity(), Manifest.permission.READ_CONTACTS)
    }

    /** Shares the invite message; the channel is logged as the share's event. */
    fun shareInviteLink(channel: Channel)
    {
        shareHelper.shareText(getString3(R.string.share_generic_message_default), channel.name)
    }

    /** Group creation opens only within the plan's group limit. */
    fun tryCreateGroup()
    {
        // Loading is shown before the check; LimitResultHandler receives the result.
        view.showLoading()
        limitHelper.checkGroupLimit(LimitResultHandler(this))
    }

    /**
     * While the tab is shown, the app's external events reach onEvent, on the main thread through
     * the presenter's queue.
     */
    fun onTabActive()
    {
        // Subscribed under getTag(); onTabInactive removes the subscription with the same key.
        DependencyContainer.externalEventsHub.subscribe(getTag()) { event -> activeQueue.queueWhenAlive { onEvent(event) } }
    }

    fun onTabInactive()
    {
        DependencyContainer.externalEventsHub.unsubscribe(getTag())
    }

    /** Updates the nav bar and the list or the contact-sync prompt once the tab is laid out. */
    fun postLoadHint()
    {
        // MapRefreshTrigger, holding this presenter, is posted to the main thread with a 100 ms
        // delay.
        postDelayedOnMain(100L, MapRefreshTrigger(this))
    }
}
