/*
 * Sends the loaded MyUser to the profile view twice: first as a User with missing fields set to
 * empty strings, then as the username and a "+prefix phone" string.
 */
package app.presenter

import com.prinora.domain.entity.MyUser
import com.prinora.domain.entity.User

class MyUserHandler2(val presenter: ProfileTabPresenter) : (MyUser) -> Unit {
    override fun invoke(myUser: MyUser) {
        presenter.view!!.onUserLoaded(User(myUser.id ?: "", myUser.msisdn?.value ?: "", myUser.username ?: "",
            myUser.picture))
        presenter.view!!.onUserInfoEdited(myUser.username!!, "+${myUser.country!!.prefix} ${myUser.phone}")
    }

}
