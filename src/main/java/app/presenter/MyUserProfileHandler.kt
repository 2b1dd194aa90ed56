/*
 * Binds the loaded own user to the profile view as a User, with fallbacks for a missing number or
 * username.
 */
package app.presenter

import com.prinora.domain.entity.MyUser
import com.prinora.domain.entity.User

class MyUserProfileHandler(val presenter: ProfilePicturePresenter) : Function1<MyUser, Unit> {
  override fun invoke(myUser: MyUser) {
    presenter.view.bindUser(
      User("", myUser.msisdn?.value ?: "0", myUser.username ?: "")
    )
  }
}
