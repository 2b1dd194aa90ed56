/*
 * A toolbar that swaps a search button for a text field and runs a fanned-out search whose partial
 * results are merged into one list before the listener hears about them. Each non-empty search
 * takes a new id from pendingRequests, cancels every use case in searchUseCases, resets the
 * countdown in searchState to seven and starts seven asynchronous requests. The callbacks shown
 * here feed onResultsLoaded, which ignores any id that fails the matches check and publishes the
 * combined list only when the countdown reaches zero. In this class every read or write of
 * searchState happens while holding its monitor, and the use cases are built only outside the
 * layout editor.
 */
package com.prinora.maps.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import app.core.Cancellable
import app.core.Tracker
import app.usecase.GetAllGroupsFilterUseCase
import app.usecase.GetAllMyAgendaRegisteredUsersAndFilterUseCase
import app.usecase.GetAllRemoteLiveRelationshipsUseCase
import app.usecase.GetAllRemoteRelationshipsUseCase
import app.usecase.GetAllUnregisteredUsersUseCase
import app.usecase.GetLocalLiveRelationshipsUseCase
import app.usecase.GetLocalRelationshipsUseCase
import app.usecase.GetMyLatestSearchesUseCase
import app.usecase.GetUnknownContactsWithChatsUseCase
import app.usecase.GetUnknownContactsWithPendingTimeRequestsUseCase
import app.usecase.SearchIntoChatsUseCase
import app.usecase.SearchItemFilterLiveRelationshipsUseCase
import app.usecase.SearchUserNotRegisteredWithNameUseCase
import app.usecase.SearchUsersUseCase
import app.usecase.emptyRequestValues
import app.core2.Counter
import app.core2.Placeholder
import app.analytics.AnalyticsTrackerImpl
import app.analytics.DependencyContainer
import app.chat.adapter.SearchItemsHandler
import app.chat.adapter.SearchResultsHandler
import app.chat.adapter.SearchTextWatcher
import app.chat.adapter.SearchUserStateHandler
import app.album.photos.SearchAdapter
import com.prinora.domain.entity.LiveRelationship
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.SearchItem
import com.prinora.domain.entity.SearchText
import com.prinora.fami.R

class SearchInAppBar(context: Context, attrs: AttributeSet) : Toolbar(context, attrs) {

    /**
     * Set by showSearchField and cleared by hideSearchField; performSearch reads it so that text
     * arriving while the field is closed opens the field without grabbing focus.
     */
    private var isSearching = false

    /**
     * Assigning HOME opens the field with focus and keyboard on every assignment, even when the
     * value is already HOME; the value also decides what an empty-text search loads in
     * performSearch.
     */
    var viewType: ViewType = ViewType.HOME
        set(value) {
            if (value == ViewType.HOME) {
                showSearchField(requestFocus = true)
            }
            field = value
        }

    /**
     * Each new search takes its id from increment, and onResultsLoaded records a callback only if
     * its id passes matches.
     */
    private val pendingRequests = Counter()

    /**
     * When true, opening the field with focus also loads the latest-searches list.
     */
    var withLatestSearch = false

    private lateinit var tracker: Tracker

    private lateinit var searchUserNotRegisteredWithNameUseCase: SearchUserNotRegisteredWithNameUseCase
    private lateinit var getAllGroupsFilterUseCase: GetAllGroupsFilterUseCase
    private lateinit var getAllMyAgendaRegisteredUsersAndFilterUseCase: GetAllMyAgendaRegisteredUsersAndFilterUseCase
    private lateinit var getLocalRelationshipsUseCase: GetLocalRelationshipsUseCase
    private lateinit var getAllUnregisteredUsersUseCase: GetAllUnregisteredUsersUseCase
    private lateinit var getAllRemoteRelationshipsUseCase: GetAllRemoteRelationshipsUseCase
    private lateinit var getUnknownContactsWithPendingTimeRequestsUseCase: GetUnknownContactsWithPendingTimeRequestsUseCase
    private lateinit var getUnknownContactsWithChatsUseCase: GetUnknownContactsWithChatsUseCase
    private lateinit var searchIntoChatsUseCase: SearchIntoChatsUseCase
    private lateinit var getLocalLiveRelationshipsUseCase: GetLocalLiveRelationshipsUseCase
    private lateinit var getAllRemoteLiveRelationshipsUseCase: GetAllRemoteLiveRelationshipsUseCase
    private lateinit var searchItemFilterLiveRelationshipsUseCase: SearchItemFilterLiveRelationshipsUseCase
    private lateinit var latestSearchUseCase: GetMyLatestSearchesUseCase

    /**
     * Everything resetPendingLoads cancels before a new countdown starts, latestSearchUseCase
     * included; assigned only outside edit mode.
     */
    private lateinit var searchUseCases: List<Cancellable>

    private val llSearchButton: LinearLayout
    private val llSearchEditText: LinearLayout
    private val etTextToSearch: EditText
    private val ibtnCancel: ImageButton
    private val ibtnBackArrow: ImageButton

    /**
     * onResultsUpdated receives either the merged search results or the latest-searches list,
     * depending on the caller.
     */
    interface SearchListener {
        fun onSearchClosed()
        fun onSearchCleared()
        fun onResultsUpdated(results: SearchAdapter.ResultList)
    }

    /**
     * Exposed to Java as a plain field; setListener assigns the same value.
     */
    @JvmField
    internal var listener: SearchListener? = null

    fun setListener(listener: SearchListener) {
        this.listener = listener
    }

    init {
        // In the layout editor preview no tracker or use cases are created, so only the inflation
        // and view wiring below run there.
        if (!isInEditMode) {
            val component = DependencyContainer
            tracker = AnalyticsTrackerImpl.getInstance()

            // Two use cases come ready-made from the container; the others are built with their
            // repositories and then injected.
            searchUserNotRegisteredWithNameUseCase = SearchUserNotRegisteredWithNameUseCase(component.provideUserRepository()).also { component.inject(it) }
            getAllGroupsFilterUseCase = GetAllGroupsFilterUseCase(component.provideUserRepository()).also { component.inject(it) }
            getAllMyAgendaRegisteredUsersAndFilterUseCase = GetAllMyAgendaRegisteredUsersAndFilterUseCase(component.provideUserRepository()).also { component.inject(it) }

            getLocalRelationshipsUseCase = GetLocalRelationshipsUseCase(component.provideRelationshipRepository()).also { component.inject(it) }
            getAllUnregisteredUsersUseCase = GetAllUnregisteredUsersUseCase(component.provideUserRepository()).also { component.inject(it) }
            getAllRemoteRelationshipsUseCase = component.provideGetAllRemoteRelationshipsUseCase()

            getUnknownContactsWithPendingTimeRequestsUseCase = GetUnknownContactsWithPendingTimeRequestsUseCase(component.provideUserRepository()).also { component.inject(it) }
            getUnknownContactsWithChatsUseCase = GetUnknownContactsWithChatsUseCase(component.provideUserRepository()).also { component.inject(it) }
            searchIntoChatsUseCase = SearchIntoChatsUseCase(component.provideChatRepository(), component.provideRelationshipRepository()).also { component.inject(it) }

            getLocalLiveRelationshipsUseCase = GetLocalLiveRelationshipsUseCase(component.provideLiveRelationshipRepository()).also { component.inject(it) }
            getAllRemoteLiveRelationshipsUseCase = component.provideGetAllRemoteLiveRelationshipsUseCase()
            searchItemFilterLiveRelationshipsUseCase = SearchItemFilterLiveRelationshipsUseCase().also { component.inject(it) }

            latestSearchUseCase = GetMyLatestSearchesUseCase(component.provideSearchRepository()).also { component.inject(it) }

            // Order plays no part: the list is used only so resetPendingLoads can cancel all of
            // them in one loop.
            searchUseCases = listOf(
                getAllGroupsFilterUseCase,
                getLocalLiveRelationshipsUseCase,
                getLocalRelationshipsUseCase,
                getAllMyAgendaRegisteredUsersAndFilterUseCase,
                getAllRemoteLiveRelationshipsUseCase,
                getAllRemoteRelationshipsUseCase,
                getAllUnregisteredUsersUseCase,
                getUnknownContactsWithPendingTimeRequestsUseCase,
                getUnknownContactsWithChatsUseCase,
                searchIntoChatsUseCase,
                searchItemFilterLiveRelationshipsUseCase,
                searchUserNotRegisteredWithNameUseCase,
                latestSearchUseCase
            )
        }
        // Inflates into this toolbar so the child lookups below succeed; the back arrow is then
        // hidden and the content insets are zeroed so the inflated layout starts at the toolbar's
        // edge.
        View.inflate(getContext(), R.layout.wola_search_toolbar, this)

        llSearchButton = this.findViewById(R.id.llSearchButton)
        llSearchEditText = this.findViewById(R.id.llSearchEditText)
        etTextToSearch = this.findViewById(R.id.etTextToSearch)
        ibtnCancel = this.findViewById(R.id.ibtnCancel)
        ibtnBackArrow = this.findViewById(R.id.ibtnBackArrow)

        ibtnBackArrow.visibility = View.GONE
        setContentInsetsAbsolute(0, 0)
        setContentInsetStartWithNavigation(0)


        // Cancel closes the field, clearing the text and hiding the keyboard, before telling the
        // listener.
        ibtnCancel.setOnClickListener {
            hideSearchField()
            listener?.onSearchClosed()
        }
        llSearchButton.setOnClickListener {
            showSearchField(requestFocus = true)
        }
        etTextToSearch.addTextChangedListener(SearchTextWatcher(this))
    }

    /**
     * Empty text loads either the latest searches or the unregistered-users list; non-empty text
     * starts the full seven-request search.
     */
    fun performSearch(textToSearch: String = "", lockSearchState: Boolean = false) {
        // The empty synchronized block only waits until any thread holding the searchState
        // monitor, for example one inside onResultsLoaded, releases it.
        if (lockSearchState) {
            synchronized(searchState) {
                // Esperar a que termine onResultsLoaded
            }
        }

        if (textToSearch.isEmpty()) {
            synchronized(searchState) {
                // In HOME the counter is still advanced, as for every new search, but the latest
                // searches are published without any id check.
                if (viewType == ViewType.HOME) {
                    pendingRequests.increment()
                    loadLatestSearches()
                } else {
                    // Otherwise the state is reset as for a typed search, with hideInviteMore
                    // false, and only the unregistered-users request is started, with a
                    // SearchUserStateHandler that carries the new id.
                    val searchId: Int = pendingRequests.increment()
                    searchState.resetPendingLoads(7)
                    searchState.searchItems.clearAll()
                    searchState.searchItems.hideInviteMore = false
                    getAllUnregisteredUsersUseCase.executeWithoutParams(SearchUserStateHandler(searchId, this@SearchInAppBar))
                }
            }

            return
        }

        // Text can arrive while the field is closed; in that case the field is shown without focus
        // or keyboard.
        if (!isSearching) {
            showSearchField(requestFocus = false)
        }

        val text = SearchText(textToSearch)

        synchronized(searchState) {
            // Taking the id, resetting and starting the requests under one lock means a waiting
            // callback from an earlier search can only run after the new id is in place.
            val searchId: Int = pendingRequests.increment()

            // Seven matches the requests started below: the name search, the four filters fed by
            // local relationships, the live-relationship filter and the chat search.
            searchState.resetPendingLoads(7)
            searchState.searchItems.clearAll()
            // True for typed searches; both empty-text paths set it false.
            searchState.searchItems.hideInviteMore = true

            searchUserNotRegisteredWithNameUseCase.execute(
                SearchUsersUseCase.SearchUsersRequestValues(text),
                SearchItemsHandler (searchId, this, text)
            )

            loadRelationshipResults(searchId, text)
            searchChats(searchId, text)
        }
    }

    /** Runs the current text's search again. */
    fun reload() = performSearch(etTextToSearch.text.toString())

    // Guarda los resultados de la busqueda actual y los muestra cuando han llegado todos
    fun onResultsLoaded(searchId: Int, resultType: ResultType, list: List<SearchItem>) {
        // Counts down one load per accepted callback and publishes only at zero. For example,
        // after six callbacks pendingLoads is 1 and only a log line is written; the seventh brings
        // it to 0, rebuilds the results and notifies the listener.
        synchronized(searchState) {
            // A callback whose id fails matches changes nothing, neither the lists nor the
            // countdown.
            if (pendingRequests.matches(searchId)) {
                when (resultType) {
                    // All four user-type results are appended to the same user list; contact and
                    // chat results replace their lists, while group and live results are appended.
                    ResultType.USER_REGISTERED, ResultType.USER_WITHOUT_RELATIONSHIP, ResultType.FOREIGN_PENDING_REQUESTS, ResultType.FOREIGN_WITH_CHATS -> {
                        searchState.finishOneLoad()
                        searchState.searchItems.addUserItems(list)
                    }
                    ResultType.USER_NOT_REGISTERED -> {
                        searchState.finishOneLoad()
                        searchState.searchItems.contactItems = ArrayList(list)
                    }
                    ResultType.GROUPS -> {
                        searchState.finishOneLoad()
                        searchState.searchItems.addGroupItems(list)
                    }
                    ResultType.LIVES -> {
                        searchState.finishOneLoad()
                        searchState.searchItems.activityItems.addAll(list)
                    }
                    ResultType.CHATS -> {
                        searchState.finishOneLoad()
                        searchState.searchItems.chatItems = ArrayList(list)
                    }
                }

                if (searchState.pendingLoads == 0) {
                    tracker.logMessage("SearchInAppBar", "Finished loading results, displaying")
                    searchState.searchItems.rebuildResults()
                    listener?.onResultsUpdated(searchState.searchItems)
                } else {
                    tracker.logMessage("SearchInAppBar", "Got $resultType, waiting for ${searchState.pendingLoads} more results…")
                }
            }
        }
    }

    /**
     * Runs two independent chains. Local relationships feed four filters, each reporting its own
     * result type, and local live relationships feed the live filter, whose handler gets the same
     * searchId. Java monitors are reentrant, so a callback that runs on this thread while the lock
     * is held can still enter onResultsLoaded.
     */
    fun loadRelationshipResults(searchId: Int, searchText: SearchText) {
        synchronized(searchState) {
            // Filter the local relationships by the search text
            getLocalRelationshipsUseCase.executeWithoutParams { relationshipList: List<Relationship> ->
                getAllMyAgendaRegisteredUsersAndFilterUseCase.execute(
                    GetAllMyAgendaRegisteredUsersAndFilterUseCase.RequestValues (relationshipList, searchText)
                ) { items: List<SearchItem> ->
                    onResultsLoaded(searchId, ResultType.USER_REGISTERED, items)
                }

                getAllGroupsFilterUseCase.execute(
                    GetAllGroupsFilterUseCase.GetAllGroupsFilterParams (relationshipList, searchText)
                ) { items: List<SearchItem> ->
                    onResultsLoaded(searchId, ResultType.GROUPS, items)
                }

                getUnknownContactsWithPendingTimeRequestsUseCase.execute(
                    GetUnknownContactsWithPendingTimeRequestsUseCase.GetUnknownContactsWithPendingTimeRequestsParams (relationshipList, searchText)
                ) { items: List<SearchItem> ->
                    onResultsLoaded(searchId, ResultType.FOREIGN_PENDING_REQUESTS, items)
                }

                getUnknownContactsWithChatsUseCase.execute(
                    GetUnknownContactsWithChatsUseCase.GetUnknownContactsWithChatsParams (relationshipList, searchText)
                ) { items: List<SearchItem> ->
                    onResultsLoaded(searchId, ResultType.FOREIGN_WITH_CHATS, items)
                }
            }

            // The raw list is cast unchecked to List<LiveRelationship> before it is filtered.
            getLocalLiveRelationshipsUseCase.executeWithoutParams { liveRelationshipList ->
                searchItemFilterLiveRelationshipsUseCase.execute(
                    SearchItemFilterLiveRelationshipsUseCase.RequestValues ( liveRelationshipList as List<LiveRelationship>, searchText),
                    SearchResultsHandler(this@SearchInAppBar, searchId)
                )
            }
        }
    }

    // Show the searchField with the keyboard
    fun showSearchField(requestFocus: Boolean) {
        // Only visibility, focus and keyboard change here; a load happens only when focus is
        // requested and withLatestSearch is true.
        isSearching = true

        llSearchButton.setVisibility(View.GONE)
        llSearchEditText.setVisibility(View.VISIBLE)

        if (requestFocus) {
            etTextToSearch.requestFocus()

            val imm: InputMethodManager = getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(etTextToSearch, InputMethodManager.SHOW_IMPLICIT)

            if (withLatestSearch) {
                loadLatestSearches()
            }
        }
    }

    // Mostrar lista de ultimas busquedas
    private fun loadLatestSearches() {
        // The callback publishes latestSearchItems under the lock without a searchId check and
        // without touching pendingLoads.
        latestSearchUseCase.execute(emptyRequestValues) { searchItems ->
            synchronized(searchState) {
                searchState.latestSearchItems.setLatestSearch(searchItems as List<SearchItem>)
                searchState.latestSearchItems.hideInviteMore = false
                listener?.onResultsUpdated(searchState.latestSearchItems)
            }
        }
    }

    /**
     * After closing, the listener is handed searchState.searchItems as it stands, not the
     * latest-searches list.
     */
    fun hideSearchField() {
        isSearching = false
        etTextToSearch.setText("")

        llSearchButton.setVisibility(View.VISIBLE)
        llSearchEditText.setVisibility(View.GONE)

        val imm: InputMethodManager = getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(etTextToSearch.getWindowToken(), 0)

        synchronized(searchState) {
            listener?.onResultsUpdated(searchState.searchItems)
        }
    }

    // Search in current chats
    private fun searchChats(searchId: Int, searchText: SearchText) {
        // Reports as ResultType.CHATS, so its list replaces chatItems rather than being appended.
        synchronized(searchState) {
            searchIntoChatsUseCase.execute(
                SearchIntoChatsUseCase.RequestValues(searchText)
            ) { searchLists: List<SearchItem> ->
                onResultsLoaded(
                    searchId,
                    ResultType.CHATS,
                    searchLists
                )
            }
        }
    }


    /**
     * State shared by the search paths and guarded by its own monitor: searchItems holds the
     * merged results of a search, latestSearchItems the recent searches, and pendingLoads the
     * callbacks still awaited.
     */
    inner class SearchState(
        var lastSearch: String = "",
        val searchItems: SearchAdapter.ResultList = SearchAdapter.ResultList(),
        val latestSearchItems: SearchAdapter.ResultList = SearchAdapter.ResultList()
    ) : Placeholder() {

        var pendingLoads = 0

            /**
             * Called once per accepted callback while the lock is held.
             */
            fun finishOneLoad() {
            pendingLoads--
            tracker.logMessage("SearchInAppBar", "Decreased pending loads to $pendingLoads")
        }

        /**
         * Besides setting the count, calls cancel on every use case in searchUseCases, which runs
         * before the new requests are started.
         */
        fun resetPendingLoads(pendingLoads: Int) {
            tracker.logMessage("SearchInAppBar", "Resetting pending loads to $pendingLoads")
            this.pendingLoads = pendingLoads

            for (cancellable in searchUseCases) {
                cancellable.cancel()
            }
        }
    }

    /**
     * Tags each partial result so onResultsLoaded knows which list to fill; USER_REGISTERED,
     * USER_WITHOUT_RELATIONSHIP and both FOREIGN types share the user list.
     */
    enum class ResultType {
        USER_REGISTERED,
        USER_NOT_REGISTERED,
        USER_WITHOUT_RELATIONSHIP,

        GROUPS,
        LIVES,
        CHATS,

        FOREIGN_PENDING_REQUESTS,
        FOREIGN_WITH_CHATS
    }

    /**
     * Declared after the init block, so it is initialized only after init has run; init itself
     * never touches it.
     */
    val searchState = SearchState()

    companion object {
        const val NO_REQUEST = 0

        // Static entry point for Java callers that forwards to the instance method of the given
        // bar.
        @JvmStatic
        fun onResultsLoaded(bar: SearchInAppBar, searchId: Int, resultType: ResultType, list: List<SearchItem>) =
            bar.onResultsLoaded(searchId, resultType, list)
    }

    /**
     * HOME makes an empty-text search show the latest searches; PEOPLE makes it load the
     * unregistered-users list instead.
     */
    enum class ViewType {
        HOME,
        PEOPLE
    }
}
