/*
 * Presenter for adding people to a premium subscription, keeping the user list, search and loading
 * state in DistinctLiveData. Its use cases are created in property initializers, so they are bound
 * to activeQueue at construction. When view observers are refreshed, it follows the subscription
 * session: losing premium queues SafeZoneUseCase, otherwise it counts the free slots and loads
 * local registered users for GroupMembersLoadedHandler.
 */
package app.presenter

import androidx.lifecycle.LifecycleOwner
import app.livedata.DistinctLiveData
import app.nav.state.AddPeopleView
import app.navigation.view.BooleanCallbackView
import app.navigation.view.Cancellable
import app.navigation.view.MainView
import app.usecase.AddGooglePlayDelegationUseCase
import app.usecase.GetLocalRegisteredUsersUseCase
import com.prinora.domain.entity.GroupUser
import com.prinora.domain.entity.UserId

class SubscriptionAddPeoplePresenter : BasePresenter2<AddPeopleView, MainView>(), Cancellable {
    val usersState = DistinctLiveData(
        UsersState(
            allUsers = emptyList(),
            selectedUsers = ArrayList(), filter = ""
        )
    )
    val searchState = DistinctLiveData(SearchState(false, ""))
    val loading = DistinctLiveData(false)

    private val userUseCase = createUseCase {
        GetLocalRegisteredUsersUseCase(
            it.environment
        ).also { useCase ->
            it.Q(useCase)
        }
    }

    val premiumUseCase = createUseCase {
        AddGooglePlayDelegationUseCase(
            it.environment,
            it.syncQueue,
        ).also { useCase -> it.P(useCase) }
    }

    var remainingSlots = 0

    data class UsersState(
        val allUsers: List<GroupUser>,
        val selectedUsers: ArrayList<GroupUser>, val filter: String,
    )

    data class SearchState(val isEnabled: Boolean, var text: String)

    /**
     * Hides the keyboard and always reports the back press as handled; isCancelled returns the
     * same result.
     */
    fun onBackPressed(): Boolean {
        navigator!!.hideKeyboard()
        return true
    }

    override fun isCancelled() = onBackPressed()

    /** After users were added: the selection starts again, and selecting is allowed again. */
    fun refresh() {
        usersState.value = usersState.value!!.copy(selectedUsers = ArrayList())
        loading.value = false
    }

    override fun refreshViewObservers2(viewLifecycleOwner: LifecycleOwner) {
        super.refreshViewObservers2(viewLifecycleOwner)
        observe(liveDataHelper.subscriptions().session) { state ->
            val index = DEFAULT_INDEX
            if (!state.best.isPremium) {
                logger.x("SubscriptionAddPeoplePresenter", "Ooops, looks like we lost premiumness, quitting management screen!")
                activeQueue.queueWhenAlive(SafeZoneUseCase(this))
            } else {
                val delegatedIds = state.delegatedUserIds.map { it.userId }
                // The set removes duplicates, so an invited user who is already delegated is
                // counted once.
                val allDelegations = HashSet(delegatedIds)
                val invitedUserId = state.inviteUserId
                if (invitedUserId != null) {
                    allDelegations.add(UserId(invitedUserId.value))
                }
                // The minus one is applied outside max. With 6 members allowed and 3 delegations,
                // the result is max(0, 3) - 1 = 2. With more delegations than allowed, it is -1.
                remainingSlots = Math.max(
                    0,
                    state.selfPremiumState.kind.maxSubscriptionMembers - allDelegations.size
                ) - 1

                userUseCase.e(
                    null,
                    GroupMembersLoadedHandler(
                        this, allDelegations
                    )
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        (navigator as BooleanCallbackView?)!!.setOnToggle()
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
