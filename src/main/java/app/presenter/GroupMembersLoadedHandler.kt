/*
 * Takes locally registered users, drops those with excluded ids, wraps the rest as GroupUser and
 * stores them in the presenter's users state.
 */
package app.presenter

import com.prinora.domain.entity.GroupUser
import com.prinora.domain.entity.User
import com.prinora.domain.entity.UserId

class GroupMembersLoadedHandler(val presenter: SubscriptionAddPeoplePresenter,
                                val excludedUserIds: HashSet<UserId>) : (List<User>) -> Unit {
    override fun invoke(localRegisteredUsers: List<User>) {
        val filteredUsers = localRegisteredUsers.filterNot { excludedUserIds.contains(UserId(it.id)) }
        val allUsers = filteredUsers.mapTo(ArrayList()) { GroupUser(it) }
        presenter.usersState.value = presenter.usersState.value!!.copy(allUsers = allUsers)
        // Loading turns true once the selected count reaches remainingSlots. For example, 3
        // selected users with 3 slots left gives true.
        presenter.loading.value = presenter.usersState.value!!.selectedUsers.size >= presenter.remainingSlots
    }

}
