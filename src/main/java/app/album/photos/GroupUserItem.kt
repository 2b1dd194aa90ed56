/*
 * Wraps a group user with a selection flag, identified by its timestamp.
 */
package app.album.photos

import com.prinora.domain.entity.GroupUser

class GroupUserItem(val groupUser: GroupUser, val timestamp: Long, var selected: Boolean) : ListItem() {
  override val id: Long get() = timestamp
}
