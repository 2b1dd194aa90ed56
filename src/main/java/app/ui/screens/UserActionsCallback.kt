/*
 * Screen callbacks for a received token, a refresh, a field edit with its error text, and a loaded
 * user.
 */
package app.ui.screens

import app.nav.state.AddPeopleView
import com.prinora.domain.entity.User

interface UserActionsCallback : AddPeopleView {
    fun onMessageReceived(token: String)
    fun onRefresh()
    fun onUserInfoEdited(field: String, error: String)
    fun onUserLoaded(user: User)
}
