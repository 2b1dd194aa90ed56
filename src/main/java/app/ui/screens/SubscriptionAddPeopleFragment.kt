/*
 * Lets the user pick group members to add to a subscription, with an inline search filter. A
 * fragment-scoped ViewModel presenter holds three observable values: usersState, searchState and
 * loading. This fragment observes them to redraw the list, search bar and Add button. The
 * adapter's selection callbacks change the selected list in place. They set loading once the
 * selection reaches the presenter's remainingSlots, and that flag then blocks further selection.
 * The text watcher is attached only between onResume and onPause. Typed text flows into both
 * searchState and the users filter.
 */
package app.ui.screens

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.album.photos.GroupPeopleAdapter
import app.album.photos.GroupPeopleCallback
import app.binding.SearchToolbarContentBinding
import app.binding.ViewSubscriptionAddPeopleBinding
import app.nav.state.AddPeopleView
import app.navigation.view.MainView
import app.presenter.InviteCallback
import app.presenter.SubscriptionAddPeoplePresenter
import app.presenter.SubscriptionAddPeoplePresenter.SearchState
import app.presenter.SubscriptionAddPeoplePresenter.UsersState
import app.usecase.AddGooglePlayDelegationRequest
import com.prinora.domain.entity.GroupUser
import com.prinora.domain.entity.UserId

class SubscriptionAddPeopleFragment : BaseBindingFragment<AddPeopleView, MainView, SubscriptionAddPeoplePresenter, ViewSubscriptionAddPeopleBinding>(), AddPeopleView,
        GroupPeopleCallback, TextWatcher {

    /**
     * The viewModels delegate creates the presenter lazily on first access, scoped to this
     * fragment.
     */
    private val viewModelLazy = viewModels<SubscriptionAddPeoplePresenter>()

    /**
     * Renaming the JVM getter keeps it from clashing with the getPresenter() override below.
     */
    @get:JvmName("addPeoplePresenter")
    val presenter: SubscriptionAddPeoplePresenter
        get() = viewModelLazy.value

    override fun getPresenter() = presenter

    override fun getTopGuideline(): Guideline
        = binding.gTopInset

    private lateinit var mSearchToolbarContentBinding: SearchToolbarContentBinding

    override val logTag = "SubscriptionAddPeopleView"

    /**
     * This stays null until the first searchState emission, which lets that emission always apply
     * the bar's visibility.
     */
    private var searchActive: Boolean? = null
    private var peopleAdapter: GroupPeopleAdapter? = null

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewSubscriptionAddPeopleBinding =
        ViewSubscriptionAddPeopleBinding.inflate(inflater, container, false)

    override fun onBindView(view: View) {
        super.onBindView(view)
        // The search toolbar content lives inside the screen's root layout
        mSearchToolbarContentBinding = SearchToolbarContentBinding.bind(binding.root)
    }

    override fun onStartHook() {
        with(binding) {
            btnCancel.setOnClickListener {
                presenter.run {
                    navigator!!.hideKeyboard()
                    navigator!!.goBack(null)
                }
            }
            btnAdd.setOnClickListener {
                // The selection is read from the current usersState, and the non-null assertion
                // throws if it has no value yet.
                val groupUsers: List<GroupUser> =
                    presenter.usersState.value!!.selectedUsers
                val users = groupUsers.map { it.data }
                val presenter = presenter
                // With nothing selected the screen just closes. Otherwise the premium use case is
                // attached to the presenter before it runs.
                if (users.isNotEmpty()) {
                    val usecase = presenter.premiumUseCase
                    presenter.attachUseCase(usecase)
                    // Each selected user's id becomes one UserId in the delegation request.
                    val managerMsisdns = users.map { UserId(it.id) }
                    val request = AddGooglePlayDelegationRequest(managerMsisdns)
                    val callback =
                        InviteCallback(presenter)
                    usecase.executeUseCase(request, callback)
                } else {
                    presenter.view!!.close()
                }
            }
        }

        with(mSearchToolbarContentBinding) {
            llSearchButton.setOnClickListener {
                presenter.searchState.value =
                    presenter.searchState.value!!.run {
                        // Opening the search keeps the current text and only flips the enabled
                        // flag.
                        SearchState(true, text)
                    }
                presenter.navigator!!.showKeyboard()
            }
            ibtnCancel.setOnClickListener {
                presenter.run {
                    navigator!!.hideKeyboard()
                    searchState.value = SearchState(false, "")
                    // Cancelling search also clears the list filter, so all users show again.
                    usersState.value = usersState.value!!.copy(filter = "")
                }
            }
        }

        presenter.observe(presenter.usersState) { viewModel ->
            val adapter = peopleAdapter
            // The first emission builds the adapter, and later ones push the new lists and filter
            // into the existing adapter.
            if (adapter == null) {
                peopleAdapter = buildNewAdapter(viewModel)
                binding.rvPeople.adapter = peopleAdapter
            } else {
                adapter.setUsers(viewModel.allUsers, viewModel.selectedUsers)
                adapter.notifyDataSetChanged()
                peopleAdapter!!.setQuery(viewModel.filter)
            }
            // Add is enabled only while at least one user is selected.
            binding.btnAdd.isEnabled = viewModel.selectedUsers.size > 0
        }

        presenter.observe(presenter.searchState) { searchState ->
            val active = searchActive ?: !searchState.isEnabled
            if (active != searchState.isEnabled) {
                with(mSearchToolbarContentBinding) {
                    if (searchState.isEnabled) {
                        llSearchButton.visibility = View.GONE
                        llSearchEditText.visibility = View.VISIBLE
                        etTextToSearch.requestFocus()
                    } else {
                        llSearchButton.visibility = View.VISIBLE
                        llSearchEditText.visibility = View.GONE
                        etTextToSearch.clearFocus()
                    }
                }
                searchActive = searchState.isEnabled
            }

            with(mSearchToolbarContentBinding.etTextToSearch) {
                // Text is rewritten only when it differs from the state, and clearing then
                // appending replaces the whole content.
                if (text.toString() != searchState.text) {
                    setText("")
                    append(searchState.text)
                }
            }
        }

        presenter.observe(presenter.loading) { isLoading ->
            peopleAdapter?.isDividerEnabled = isLoading
        }
    }

    private fun buildNewAdapter(viewState: UsersState) =
        GroupPeopleAdapter(
            viewState.allUsers,
            viewState.selectedUsers,
            true,
            this@SubscriptionAddPeopleFragment

        ).apply {
            showSubtitle = false
            notifyDataSetChanged()
            setQuery(viewState.filter)
            // This throws if loading has no value when the adapter is first built.
            isDividerEnabled = presenter.loading.value!!
        }

    override fun canSelect(groupUser: GroupUser): Boolean {
        // Comparing with true treats an unset flag as not loading.
        val loading = presenter.loading.value == true

        val selected = if (loading) {
            false
        } else {
            // The user is added in place without assigning a new usersState, so the Add button is
            // updated directly below. For example, with remainingSlots 3, the third selection
            // gives size 3 ≥ 3 and sets loading true, and later calls return false.
            presenter.usersState.value!!.selectedUsers.add(groupUser)
            // Flag when no more users can be selected
            val limitReached = presenter.usersState.value!!.selectedUsers.size >=
                presenter.remainingSlots

            presenter.loading.value = limitReached
            true
        }
        if (selected) {
            binding.btnAdd.isEnabled = presenter.usersState.value!!.selectedUsers.size > 0
        }
        return selected
    }

    override fun canDeselect(groupUser: GroupUser): Boolean {
        // Deselection is always allowed and recomputes the flag. For example, going from 3 to 2
        // selected with 3 slots sets loading false, so selection reopens.
        presenter.usersState.value!!.selectedUsers.remove(groupUser)

        val loading = presenter.usersState.value!!.selectedUsers.size >=
            presenter.remainingSlots
        presenter.loading.value = loading

        binding.btnAdd.isEnabled = presenter.usersState.value!!.selectedUsers.size > 0
        return true
    }

    override fun afterTextChanged(editable: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        val searchText = charSequence.toString()

        // Text equal to the current state is ignored, such as the value the searchState observer
        // writes back into the field.
        if (presenter.searchState.value?.text != searchText) {
            // Emptying the field turns search off and hides the keyboard, while any other text
            // turns it on.
            if (searchText.isEmpty()) {
                presenter.searchState.value = SearchState(false, "")
                presenter.navigator!!.hideKeyboard()
            } else {
                presenter.searchState.value = SearchState(true, searchText)
                presenter.navigator!!.showKeyboard()
            }
            presenter.usersState.value = presenter.usersState.value!!.copy(filter = searchText)
        }
    }

    override fun onResume() {
        super.onResume()
        // The watcher is attached only while resumed, so text set while paused never reaches
        // onTextChanged.
        mSearchToolbarContentBinding.etTextToSearch.addTextChangedListener(this)
    }

    override fun onPause() {
        super.onPause()
        mSearchToolbarContentBinding.etTextToSearch.removeTextChangedListener(this)
    }

    override fun onUserClicked(groupUser: GroupUser) {
        // A row click is only logged, since selection goes through canSelect and canDeselect.
        presenter.logger.log(screenName, "Clicking $groupUser")
    }
}

/** Closes the add-people screen, back to the screen below. */
private fun AddPeopleView.close() = (this as Fragment).parentFragmentManager.popBackStack()
