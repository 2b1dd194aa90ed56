/*
 * Declares what the group creation presenter sets on its screen: texts, group name, members,
 * photo, and the sharing time's remaining span and end.
 */
package app.nav.state

import com.prinora.domain.entity.User

/**
 * What ViewContract's presenter asks of its screen.
 */
interface ViewContract : BaseView {
    fun setActionText(text: String)
    fun setTitle(title: String)
    fun setGroupName(name: String)
    fun showMembers(users: ArrayList<User>)
    fun setPhotoUri(uri: String)
    fun showRemainingTime(remainingTime: String)
    fun showUntilTime(untilTime: String)
}
