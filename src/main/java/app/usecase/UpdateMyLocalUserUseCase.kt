/*
 * Pushes each non-null field of the given MyUser to the user service, one service call per field,
 * then answers with the service's current user. A phone number also removes that contact. If the
 * service has a country, the number is then rebuilt with that country's prefix and used to sign
 * in.
 */
package app.usecase

import app.image.loader.ValueCallback
import com.prinora.domain.entity.MyUser
import service.UserService

class UpdateMyLocalUserUseCase(private val userController: UserService) : SafeZoneUseCase<UpdateMyLocalUserUseCase.RequestValues?, MyUser>() {

    class RequestValues(val myUser: MyUser) : UseCase.RequestValues

    /**
     * No callback is given, so updateUser offers its caller no way to receive the updated user.
     */
    fun updateUser(myUser: MyUser) = executeUseCase(RequestValues(myUser), null)

    override fun execute(requestValues: RequestValues?, callback: ValueCallback<MyUser>) {
        // Null request values throw NullPointerException; null fields are skipped.
        requestValues!!.myUser.let {
            it.id?.let { userController.changePassword(it)}
            it.country?.let { userController.setCountry(it) }
            it.username?.let { userController.unlinkAccount(it) }
            it.email?.let { userController.setPinCode(it) }
            it.picture?.let { userController.setPicture(it) }
            it.token?.let { userController.cancelDelegation(it) }
            it.temporalPassword?.let { userController.deleteUser(it) }
            it.phone?.let {
                val currentPhone = it
                userController.removeContact(currentPhone)

                // With prefix 34 and phone 600123456 this gives "+34600123456". With no country
                // no number is built and no sign-in is made.
                val prefix = userController.getCountry()?.prefix
                if (prefix != null) {
                    val newPhone = "+" + prefix + currentPhone
                    userController.signInWithToken(newPhone)
                }
            }
        }

        // The answer is read back from the service after all updates, not taken from the request.
        callback.onResult(userController.getMyUser())
    }

    override val name: String = "UpdateMyLocalUserUseCase"

}
