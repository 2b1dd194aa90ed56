/*
 * Tab fragment for finding people. It shows either a people-search layout, with a PEOPLE-type
 * search bar, a result list and swipe-to-refresh, or a contact-not-synced layout with a permission
 * button and a refuse link. A SearchPresenter built by DependencyContainer drives the screen: it
 * supplies the list adapter through setSearchAdapter and switches layouts through
 * showContactNotSync and showPeopleSearch. Views are bound in initView, and listeners are attached
 * in onViewPaused. onResume and onPause tell the presenter when the tab becomes active or
 * inactive.
 */
package app.ui.screens

import app.navigation.view.MeetingMapView
import app.presenter.AllPresenter
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.album.photos.SearchAdapter
import app.analytics.DependencyContainer
import app.dialog.InviteDialog
import app.presenter.BasePresenter
import app.presenter.SearchPresenter
import com.prinora.fami.R
import com.prinora.fami.R.id
import com.prinora.fami.R.layout
import com.prinora.maps.component.SearchInAppBar

class PeopleView internal constructor() : BaseLayoutFragment<SearchPresenter>(), NavigableView {
  lateinit var mSbSearch: SearchInAppBar
  lateinit var mRvResultList: RecyclerView
  lateinit var mPeopleSearchLayout: View
  lateinit var mContactNotSyncLayout: View
  lateinit var mBtnShowPermissionDialog: Button
  lateinit var mBtnCreateGroup: ImageButton
  lateinit var mTvRefuse: TextView
  lateinit var mSplRefresh: SwipeRefreshLayout

  override fun initView(view: View) {
    mRvResultList =
      view.findViewById<RecyclerView>(R.id.rvResultList)
    mPeopleSearchLayout = view.findViewById<View>(R.id.peopleSearch)
    mContactNotSyncLayout = view.findViewById<View>(R.id.contactNotSync)
    mBtnShowPermissionDialog =
      view.findViewById<Button>(R.id.btnShowPermissionDialog)
    mBtnCreateGroup =
      view.findViewById<ImageButton>(R.id.btnCreateGroup)
    mTvRefuse = view.findViewById<TextView>(R.id.tvRefuse)
    mSbSearch = view.findViewById<SearchInAppBar>(R.id.sbSearch)
    mSplRefresh =
      view.findViewById<SwipeRefreshLayout>(R.id.splRefresh)
    // The search bar is given its view type once, when the views are bound.
    mSbSearch.setViewType(SearchInAppBar.ViewType.PEOPLE)
  }

  override fun createPresenter(): SearchPresenter {
    // The cast throws if the host activity is null or does not implement MeetingMapView.
    val homeNavigator: MeetingMapView = activity as MeetingMapView
    return DependencyContainer.createPeoplePresenter(this, homeNavigator)
  }

  override fun onViewPaused() {
    mSplRefresh.setOnRefreshListener {
      // The presenter calls this completion lambda when the refresh finishes, and it stops the
      // swipe spinner.
      presenter.refresh {
        mSplRefresh.isRefreshing = false
      }
    }
    mBtnShowPermissionDialog.setOnClickListener(
      OnClickListener(this@PeopleView, PEOPLE_SEARCH_PERMISSION)
    )
    mTvRefuse.setOnClickListener(
      OnClickListener(this@PeopleView, REFUSE_TEXT)
    )
    mBtnCreateGroup.setOnClickListener(
      OnClickListener(this@PeopleView, CREATE_GROUP)
    )
    // From here on, the presenter's listener receives all search-bar events.
    mSbSearch.setListener(presenter.searchBarListener)
  }

  override fun getPresenter(): SearchPresenter {
    return super.getPresenter() as SearchPresenter
  }

  override fun setSearchAdapter(searchAppAdapter: SearchAdapter) {
    // A new layout manager is made on each call. requireContext throws if the fragment is not
    // attached.
    mRvResultList.layoutManager = LinearLayoutManager(requireContext())
    mRvResultList.adapter = searchAppAdapter
    // attachTo runs after the adapter is set, so the adapter is already on the list when it
    // attaches.
    searchAppAdapter.attachTo(mRvResultList)
  }

  override fun getViewName(): String {
    return "PeopleViewImpl"
  }

  class OnClickListener internal constructor(private val fragment: PeopleView, private val id: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
      when (id) {
        PEOPLE_SEARCH_PERMISSION -> fragment.presenter.requestContactSyncPermission()
        REFUSE_TEXT -> fragment.presenter.showContactPermissionDialog()
        CREATE_GROUP -> {
          // Each tap builds a new dialog. Invite shares the link on Channel.OTHER, and create
          // group defers to tryCreateGroup, which decides whether a group can be made.
          val dialog = InviteDialog(
            fragment.presenter.navigator
          )
          dialog.setInviteFriendsListener { fragment.presenter.shareInviteLink(Channel.OTHER) }
          dialog.setCreateGroupListener { fragment.presenter.tryCreateGroup() }
          dialog.show()
        }
      }
    }
  }

  override fun allowsBack(): Boolean {
    // Returning false tells the navigation layer that this tab does not accept back navigation.
    return false
  }

  override fun onResume() {
    super.onResume()
    // Each resume marks the tab active first and then posts the load hint.
    presenter.onTabActive()
    presenter.postLoadHint()
  }

  override fun onPause() {
    super.onPause()
    // Paired with onTabActive in onResume, so the presenter sees a matching inactive call for each
    // resume.
    presenter.onTabInactive()
  }

  /**
   * Error and retry states only change the create-group button's visibility; the layouts and the
   * result list are left as they are.
   */
  override fun showError() {
    mBtnCreateGroup.visibility = View.VISIBLE
  }

  override fun showRetry() {
    mBtnCreateGroup.visibility = View.GONE
  }

  override fun setSearchEnabled(enabled: Boolean) {
    // Only the second argument is passed; the first keeps its default
    mSbSearch.performSearch(enabled = enabled)
  }

  override fun onUserClicked(userName: String, userId: String?) {
    presenter.showInviteDialog(userName, userId)
  }

  override fun showContactNotSync() {
    // This method and showPeopleSearch always set the two layouts opposite to each other, so one
    // is visible and the other gone.
    mContactNotSyncLayout.visibility = View.VISIBLE
    mPeopleSearchLayout.visibility = View.GONE
  }

  override fun showPeopleSearch() {
    mContactNotSyncLayout.visibility = View.GONE
    mPeopleSearchLayout.visibility = View.VISIBLE
  }

  override fun resetSearch() {
    mSbSearch.hideSearchField()
  }

  override fun reload() = mSbSearch.reload()

  /**
   * The title is not used; only relationshipId reaches the presenter.
   */
  override fun openGroupChat(title: String, relationshipId: String?) = presenter.openChat(relationshipId)

  override fun setRefreshing(refreshing: Boolean) {
    mSplRefresh.isRefreshing = refreshing
  }

  companion object {
    /**
     * Only distinctness matters; these values pick a branch in OnClickListener.onClick.
     */
    private const val PEOPLE_SEARCH_PERMISSION = 0
    private const val REFUSE_TEXT = 1
    private const val CREATE_GROUP = 2
  }

  override fun getLayoutId(): Int = layout.view_people
}
