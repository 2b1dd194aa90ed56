/*
 * A fragment that shows one relationship group's photo, name, member count and member list, with a
 * search box and action buttons, and passes user input on to a GroupDetailsPresenter.
 * createPresenter builds that presenter from DependencyContainer services. The presenter then
 * calls back through the contract methods to toggle visibility, set texts and install the member
 * adapter. Clicks reach it through ClickHandler objects that switch on an integer code;
 * prepareViewPausing wires them, and onViewPaused calls it. Search text flows through the
 * TextWatcher, which is registered only between onStart and onStop, and a pending avatar temp Uri
 * survives recreation in the saved-state Bundle.
 */
package app.ui.screens

import app.navigation.view.RelationshipView
import app.presenter.AllPresenter
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.album.photos.GroupPeopleAdapter
import app.analytics.DependencyContainer
import app.presenter.BasePresenter
import app.presenter.GroupDetailsPresenter
import app.usecase.GetLocalRegisteredUsersUseCase
import app.usecase.RelationshipGroupDemoteAdminUseCase
import app.usecase.RelationshipGroupDeleteMemberUseCase
import app.usecase.RelationshipGroupPromoteAdminUseCase
import app.usecase.LeaveGroupUseCase
import app.util.getUri
import app.image.dimen.getDimensionPixelSize2
import app.util.putUri
import com.prinora.fami.R
import com.prinora.maps.component.InternetImageView

class GroupDetailsView : PresenterFragment(), GroupDetailsContract, TextWatcher {

    private lateinit var searchPeopleView: View
    private lateinit var searchButtonLayout: LinearLayout
    private lateinit var searchEditLayout: LinearLayout
    private lateinit var searchEditText: EditText
    private lateinit var cancelSearchButton: ImageButton
    private lateinit var peopleRecyclerView: RecyclerView
    private lateinit var groupPhotoView: InternetImageView
    private lateinit var modifyGroupNameIcon: ImageView
    private lateinit var groupNameText: TextView
    private lateinit var cancelCreateGroupButton: Button
    private lateinit var createOrEditGroupButton: Button
    private lateinit var exitGroupButton: Button
    private lateinit var peopleCountText: TextView
    private lateinit var groupActionsLayout: LinearLayout

    override fun getViewName(): String = "GroupDetailsView"

    override fun getLayoutId() = R.layout.view_group_details

    /**
     * Every lateinit field is assigned here, so this must run before any contract callback or
     * click handler touches a view, or an UninitializedPropertyAccessException follows.
     */
    override fun initView(view: View) {
        searchPeopleView = view.findViewById(R.id.vSearchPeople)
        searchButtonLayout = view.findViewById(R.id.llSearchButton)
        searchEditLayout = view.findViewById(R.id.llSearchEditText)
        searchEditText = view.findViewById(R.id.etTextToSearch)
        cancelSearchButton = view.findViewById(R.id.ibtnCancel)
        view.findViewById<View>(R.id.clGroupName)
        modifyGroupNameIcon = view.findViewById(R.id.ivModifyGroupName)
        groupPhotoView = view.findViewById(R.id.ivGroupPhoto)
        groupNameText = view.findViewById(R.id.tvGroupName)
        peopleCountText = view.findViewById(R.id.tvPeopleCount)
        peopleRecyclerView = view.findViewById(R.id.rvPeople)
        cancelCreateGroupButton = view.findViewById(R.id.btnCreateGroupCancel)
        createOrEditGroupButton = view.findViewById(R.id.btnCreateOrEditGroup)
        exitGroupButton = view.findViewById(R.id.btnExitGroup)
        groupActionsLayout = view.findViewById(R.id.llGroupActions)
    }

    /**
     * Each use case built directly here is registered with the container through also before it is
     * passed on. The cast of activity to RelationshipView throws a ClassCastException if the host
     * activity does not implement it.
     */
    override fun createPresenter(): AllPresenter {
        val dependencyContainer = DependencyContainer
        return GroupDetailsPresenter(
            this,
            activity as RelationshipView,
            LeaveGroupUseCase(
                dependencyContainer.store,
                dependencyContainer.environment
            ).also { dependencyContainer.registerUseCase(it) },
            GetLocalRegisteredUsersUseCase(dependencyContainer.environment)
                .also { dependencyContainer.registerLocalUseCase(it) },
            dependencyContainer.createNotifier(),
            dependencyContainer.createUpdateRelationshipUseCase(),
            dependencyContainer.getMyLocalUserUseCase(),
            RelationshipGroupDeleteMemberUseCase(
                dependencyContainer.store,
                dependencyContainer.environment
            ).also { dependencyContainer.registerUseCase(it) },
            RelationshipGroupPromoteAdminUseCase(
                dependencyContainer.store,
                dependencyContainer.environment
            ).also { dependencyContainer.registerUseCase(it) },
            RelationshipGroupDemoteAdminUseCase(
                dependencyContainer.store,
                dependencyContainer.environment
            ).also { dependencyContainer.registerUseCase(it) },
            dependencyContainer.getLocalRelationshipUseCase(),
            dependencyContainer.createRelationshipUseCase()
        )
    }


    override fun loadGroupAvatar(avatar: Drawable) {
        groupPhotoView.setImageDrawable(avatar)
    }

    override fun showAvatarImage(url: String) {
        groupPhotoView.loadUrl(url)
    }

    /**
     * A new LinearLayoutManager and adapter replace any set by an earlier call, so calling this
     * again rebinds the list rather than stacking adapters.
     */
    override fun showCardView(groupPeopleAdapter: GroupPeopleAdapter) {
        peopleRecyclerView.layoutManager =
            LinearLayoutManager(context)

        peopleRecyclerView.adapter = groupPeopleAdapter
    }

    override fun showVisibleButtons() {
        groupActionsLayout.visibility = View.VISIBLE
    }

    /**
     * Clearing the text fires onTextChanged while the watcher is attached, so the presenter
     * receives updateQuery with an empty string before the keyboard hides and the search button
     * returns.
     */
    override fun showRetryButton() {
        searchEditText.setText("")
        (presenter as GroupDetailsPresenter).navigator.hideKeyboard()
        searchButtonLayout.visibility = View.VISIBLE
        searchEditLayout.visibility = View.GONE
    }

    /**
     * Hides the same three views that showGroupInfo makes visible again.
     */
    override fun showLoadingEnd() {
        groupPhotoView.visibility = View.GONE
        modifyGroupNameIcon.visibility = View.GONE
        groupNameText.visibility = View.GONE
    }

    override fun showGroupInfo() {
        groupPhotoView.visibility = View.VISIBLE
        modifyGroupNameIcon.visibility = View.VISIBLE
        groupNameText.visibility = View.VISIBLE
    }

    override fun hideSearchPeople() {
        searchPeopleView.visibility = View.GONE
    }

    override fun showCreateOrEditGroupButton() {
        createOrEditGroupButton.visibility = View.VISIBLE
    }

    override fun transitionComplete() {
        createOrEditGroupButton.visibility = View.GONE
    }

    override fun dialogConfirmMessage() {
        createOrEditGroupButton.visibility = View.GONE
        exitGroupButton.visibility = View.VISIBLE
    }
    /**
     * Adding the watcher here and removing it in onStop keeps one registration per start/stop
     * cycle. Two registrations would call updateQuery twice per keystroke.
     */
    override fun onStart() {
        super.onStart()
        searchEditText.addTextChangedListener(this)
    }

    override fun onStop() {
        super.onStop()
        searchEditText.removeTextChangedListener(this)
    }

    override fun setGroupName(name: String) {
        groupNameText.text = name
    }

    /**
     * teamId serves as both the plural quantity and the format argument; for example, 3 selects
     * the plural form for 3 and fills it with 3.
     */
    override fun setIconGroupAdmin(teamId: Int) {
        peopleCountText.text = resources.getQuantityString(R.plurals.group_detauls_format_n_people, teamId, teamId)
    }

    /** Dispatches a click to the fragment or its presenter according to [id]. */
    class ClickHandler(private val id: Int, private val fragment: Any) : View.OnClickListener {
        /**
         * fragment is typed Any, so every branch casts it to GroupDetailsView, and any other type
         * throws ClassCastException. An id outside 0 to 6 matches no branch and the click does
         * nothing.
         */
        override fun onClick(view: View?) {
            when (id) {
                // Code 0 opens the search field: it swaps the button for the edit layout, focuses
                // the text and shows the keyboard. Code 1 reverses this through showRetryButton.
                0 -> {
                    (fragment as GroupDetailsView).searchButtonLayout.visibility = View.GONE
                    // No cast is needed here because the cast on the previous line smart-casts
                    // fragment for the rest of the branch.
                    fragment.searchEditLayout.visibility = View.VISIBLE
                    fragment.searchEditText.requestFocus()
                    (fragment.presenter as GroupDetailsPresenter).navigator.showKeyboard()
                }
                1 -> (fragment as GroupDetailsView).showRetryButton()
                2 -> ((fragment as GroupDetailsView).presenter as GroupDetailsPresenter).goToChangeGroupName()
                3 -> ((fragment as GroupDetailsView).presenter as GroupDetailsPresenter).setGroupAvatar()
                4 -> ((fragment as GroupDetailsView).presenter as GroupDetailsPresenter).navigator.close() // cancel
                5 -> ((fragment as GroupDetailsView).presenter as GroupDetailsPresenter).goToCreateGroup()
                6 -> ((fragment as GroupDetailsView).presenter as GroupDetailsPresenter).leaveGroup()
            }
        }
    }

    override fun beforeTextChanged(
        s: CharSequence,
        start: Int,
        count: Int,
        after: Int
    ) {
    }

    /**
     * The whole current text is sent on each change, not the edited span; typing "a" then "b"
     * sends "a" and then "ab".
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        val currentQuery = s.toString()

        (presenter as GroupDetailsPresenter).updateQuery(currentQuery)
    }

    override fun afterTextChanged(s: Editable) {}

    /**
     * The Uri is stored under the same key that onActivityCreated reads, so the two strings must
     * stay identical.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        val presenter = presenter as GroupDetailsPresenter
        putUri(
            outState,
            "state_pending_avatar_result",
            presenter.getPendingAvatarTempUri()
        )
    }

    /**
     * savedInstanceState is null on first creation, and a missing Uri is skipped by the safe call.
     * The restore runs before loadGroupAvatar so the presenter already holds any pending Uri when
     * it loads.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val presenter = presenter as GroupDetailsPresenter
        if (savedInstanceState != null) {
            getUri(
                savedInstanceState,
                "state_pending_avatar_result"
            )?.let { presenter.setPendingAvatarTempUri(it) }
        }

        presenter.loadGroupAvatar()
    }

    override fun showContactRationale() {
        groupActionsLayout.visibility = View.GONE
    }

    /**
     * The codes given here must match the branches in ClickHandler.onClick: 0 opens search, 1
     * closes it, 2 renames, 3 sets the avatar, 4 cancels, 5 creates the group and 6 leaves it.
     */
    override fun prepareViewPausing() {
        searchButtonLayout.setOnClickListener(ClickHandler(0, this))
        cancelSearchButton.setOnClickListener(ClickHandler(1, this))
        modifyGroupNameIcon.setOnClickListener(ClickHandler(2, this))
        groupPhotoView.setOnClickListener(ClickHandler(3, this))
        cancelCreateGroupButton.setOnClickListener(ClickHandler(4, this))
        createOrEditGroupButton.setOnClickListener(ClickHandler(5, this))
        exitGroupButton.setOnClickListener(ClickHandler(6, this))
    }

    /**
     * Returns the pixel size of the group list avatar dimension as the card height.
     */
    override fun setCardHeight(): Int = getDimensionPixelSize2(R.dimen.group_list_avatar_size)

    // The people count
    override fun showMessageRes(messageRes: Int) = setIconGroupAdmin(messageRes)

    override fun onViewPaused() = prepareViewPausing()

}

// Cancel leaves the group screen.
private fun RelationshipView.close() = getActivity().finish()
