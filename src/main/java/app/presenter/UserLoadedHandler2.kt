package app.presenter

import com.prinora.domain.entity.MyUser
import com.prinora.domain.entity.User
import com.prinora.maps.view.contract.ProfileTabView

/**
 * Shows the reloaded user on the edit-profile screen: the avatar, then the name, number and email.
 * The password itself is never shown, only a mask.
 */
internal class UserLoadedHandler2(val owner: ProfileAvatarPresenter) : (MyUser) -> Unit {
    override fun invoke(myUser: MyUser) {
        val view = owner.view as ProfileTabView
        view.showUser(User(myUser))
        view.showProfileDetails(myUser.username.orEmpty(), myUser.msisdn?.value.orEmpty(), myUser.email.orEmpty(), "******")
    }
}
