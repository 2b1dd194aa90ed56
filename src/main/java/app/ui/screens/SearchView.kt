/*
 * Fragment for the search screen that binds a results list, a search bar, two alternative content
 * layouts and a draggable card, and gets its SearchPresenter from DependencyContainer. The
 * presenter drives it through SearchViewContract, choosing which content layout shows, supplying
 * the results adapter, and locking or clearing the search bar. Listeners for the card, the
 * permission button and the search bar are attached in onViewPaused. Each resume schedules a map
 * refresh 100 ms later.
 */
package app.ui.screens

import app.navigation.view.MeetingMapView
import app.presenter.AllPresenter
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.album.photos.SearchAdapter
import app.analytics.DependencyContainer
import app.nav.state.SearchViewContract
import app.presenter.BasePresenter
import app.presenter.MapRefreshTrigger
import app.presenter.SearchPresenter
import app.util.postDelayedOnMain
import com.prinora.fami.R
import com.prinora.maps.component.DraggableCard
import com.prinora.maps.component.SearchInAppBar

class SearchView : PresenterFragment(), SearchViewContract {

    private val tag = "SearchView"
    private val layoutId = R.layout.view_search
    /**
     * Constant true, so hasSearchBar always reports a search bar.
     */
    private val searchEnabled = true

    private lateinit var rvResultList: RecyclerView
    private lateinit var sbSearch: SearchInAppBar
    private lateinit var peopleSearchLayout: View
    private lateinit var contactNotSyncLayout: View
    private lateinit var btnShowPermissionDialog: Button
    private lateinit var dcCard: DraggableCard

    /**
     * Together with showContactNotSync, this keeps exactly one of the two content layouts visible.
     */
    override fun showPeopleSearch() {
        contactNotSyncLayout.visibility = View.GONE
        peopleSearchLayout.visibility = View.VISIBLE
    }

    override fun showContactNotSync() {
        contactNotSyncLayout.visibility = View.VISIBLE
        peopleSearchLayout.visibility = View.GONE
    }

    override fun hasSearchBar(): Boolean = searchEnabled
    override fun setSearchEnabled(enabled: Boolean) {
        // The enabled flag is passed to the bar as lockSearchState.
        sbSearch.performSearch(lockSearchState = enabled)
    }

    override fun clearSearchText() {
        sbSearch.hideSearchField()
    }

    override fun setResultsAdapter(searchAppAdapter: SearchAdapter) {
        // A fresh LinearLayoutManager is set each time an adapter is supplied, and attachTo
        // receives the list only after the adapter is set on it.
        rvResultList.layoutManager = LinearLayoutManager(requireContext())
        rvResultList.adapter = searchAppAdapter
        searchAppAdapter.attachTo(rvResultList)
    }

    override fun onResume() {
        super.onResume()
        // Posted to the main thread with a 100 ms delay rather than run at once; the trigger wraps
        // the current presenter.
        postDelayedOnMain(100L, MapRefreshTrigger(getPresenter() as SearchPresenter))
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun getViewName(): String {
        return tag
    }

    override fun initView(view: View) {
        dcCard = view.findViewById(R.id.dcCard)
        rvResultList = view.findViewById(R.id.rvResultList)
        peopleSearchLayout = view.findViewById(R.id.peopleSearch)
        contactNotSyncLayout = view.findViewById(R.id.contactNotSync)
        btnShowPermissionDialog = view.findViewById(R.id.btnShowPermissionDialog)
        sbSearch = view.findViewById(R.id.sbSearch)
        // This flag also backs saveEnabled below.
        sbSearch.withLatestSearch = true
        sbSearch.viewType = SearchInAppBar.ViewType.HOME
    }

    override fun createPresenter(): AllPresenter {
        return DependencyContainer.createSearchPresenter(this, activity as MeetingMapView)
    }

    /**
     * A null password reaches the presenter as an empty string.
     */
    override fun submitCredentials(userName: String, password: String?) {
        (getPresenter() as SearchPresenter).showInviteDialog(userName, password ?: "")
    }

    override fun reload() = sbSearch.reload()

    /**
     * The title is unused; only the relationship id is passed to the presenter.
     */
    override fun openGroupChat(title: String, relationshipId: String?) =
        (getPresenter() as SearchPresenter).openChat(relationshipId)

    override val saveEnabled: Boolean get() = sbSearch.withLatestSearch

    override fun onViewPaused() {
        // The card keeps this as a pending action and runs it later to call the presenter's
        // onDestroy.
        dcCard.setPendingAction {
            (getPresenter() as SearchPresenter).onDestroy()
        }
        btnShowPermissionDialog.setOnClickListener {
            (getPresenter() as SearchPresenter).showContactPermissionDialog()
        }
        sbSearch.setListener((getPresenter() as SearchPresenter).searchBarListener)
    }
}
