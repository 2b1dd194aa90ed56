/*
 * Declares a source that hands loaded users to the listener set through setUsersListener.
 */
package app.geocode

import com.prinora.domain.entity.User

interface UserListProvider {
    fun setUsersListener(listener: UsersListener)
    interface UsersListener {
        fun onUsersLoaded(users: List<User>)
    }
}
