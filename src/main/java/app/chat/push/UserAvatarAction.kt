/*
 * A zero-argument function that, when invoked, passes the stored user to the stored callback.
 */
package app.chat.push

import com.prinora.domain.entity.User

class UserAvatarAction(
        private val callback: (User) -> Unit, private val user: User) : Function0<Unit> {

    override fun invoke() {
        callback(user)
    }

}
