/*
 * Rebuilds the group-details member list from freshly loaded users, wrapping each one in a
 * GroupUser that carries the relationship when one is known. The relationship's active members
 * become the selected users, and their msisdns are recorded. Any selected user whose msisdn is not
 * already listed is appended. A new GroupPeopleAdapter over both lists replaces the old one and is
 * shown, and the action buttons are refreshed. In view mode with at least one selected user, an
 * admin check runs.
 */
package app.presenter

import app.album.photos.GroupPeopleAdapter
import app.util.sizeOrDefault
import app.util.sortList
import com.prinora.domain.entity.GroupUser
import com.prinora.domain.entity.Msisdn
import com.prinora.domain.entity.User

internal class GroupMembersLoader(val presenter: GroupDetailsPresenter) : (List<User>) -> Unit {
    override fun invoke(members: List<User>) {
        val relationship = presenter.getRelationship()
        // A reload starts from an empty list, so the members it adds replace the earlier load's.
        if (presenter.getPlaceholderModel() != null) {
            presenter.setAllGroupUsers(ArrayList())
            presenter.getPlaceholderModel()!!.notifyDataSetChanged()
        }
        presenter.getAllGroupUsers().addAll(
            if (relationship != null) {
                // sizeOrDefault(10) only sizes the new list. The mapping wraps every loaded user.
                members.mapTo(ArrayList(members.sizeOrDefault(10))) { GroupUser(it, relationship) }
            } else {
                members.mapTo(ArrayList(members.sizeOrDefault(10))) { GroupUser(data = it) }
            }
        )
        val group = presenter.getRelationship()
        if (group != null) {
            // Cleared first so repeated loads don't duplicate the selection.
            presenter.getSelectedUsers().clear()
            group.activeMemberList().forEach { membership ->
                presenter.getExistingMsisdns().add(Msisdn(membership.user.msisdn))
                presenter.getSelectedUsers().add(GroupUser(membership.user, group))
            }
            // Sorting before the merge means selected users missing from the load are appended in
            // sorted order.
            presenter.getSelectedUsers().sortList()
            presenter.getSelectedUsers().forEach { user ->
                val existingUser = presenter.getAllGroupUsers().firstOrNull { it.data.msisdn == user.data.msisdn }
                // Matching is by msisdn. A member whose msisdn already came back from the load is
                // not added a second time.
                if (existingUser == null) {
                    presenter.getAllGroupUsers().add(user)
                }
            }
        }
        // The adapter keeps references to the presenter's lists, so later changes to those lists
        // affect what it shows.
        val newAdapter = GroupPeopleAdapter(
            presenter.getAllGroupUsers(),
            presenter.getSelectedUsers(),
            presenter.isGroupViewEdit, presenter)
        presenter.setPlaceholderModel(newAdapter)
        presenter.view.showCard(newAdapter)
        presenter.updateActionButtons()
        presenter.setShowingPlaceholder(true)
        // The admin check runs only outside edit mode and only when someone is selected.
        if (!presenter.isGroupViewEdit && presenter.getSelectedUsers().isNotEmpty()) {
            val relationship = presenter.getRelationship()
            if (relationship != null) {
                presenter.getMyLocalUserUseCase.execute(AdminCheckHandler(relationship, presenter))
            }
        }
    }
}

private fun GroupDetailsPresenter.getRelationship() = relationship

private fun GroupDetailsPresenter.getAllGroupUsers() = allGroupUsers

private fun GroupDetailsPresenter.setAllGroupUsers(users: ArrayList<GroupUser>) {
    allGroupUsers = users
}

// The adapter that the screen shows while no reload is needed
private fun GroupDetailsPresenter.getPlaceholderModel() = membersAdapter

private fun GroupDetailsPresenter.setPlaceholderModel(adapter: GroupPeopleAdapter) {
    membersAdapter = adapter
}

private fun GroupDetailsPresenter.getSelectedUsers() = selectedUsers

private fun GroupDetailsPresenter.getExistingMsisdns() = existingMsisdns

private fun GroupDetailsPresenter.setShowingPlaceholder(showing: Boolean) {
    isShowingPlaceholder = showing
}
