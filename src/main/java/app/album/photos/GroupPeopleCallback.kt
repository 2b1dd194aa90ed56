/*
 * Lets the host react to row clicks and veto selecting or deselecting users.
 */
package app.album.photos

import com.prinora.domain.entity.GroupUser

interface GroupPeopleCallback {
    fun onUserClicked(user: GroupUser)
    fun canSelect(user: GroupUser): Boolean
    fun canDeselect(user: GroupUser): Boolean
}
