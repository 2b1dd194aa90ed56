/*
 * Runnable that fetches a user by msisdn through the user controller, then saves that user and
 * attaches it as the contact's sender. The semaphore is released on both success and error, so a
 * thread acquiring it waits until the callback has finished its work.
 */
package app.alerts

import app.core.Tracker
import com.prinora.domain.entity.AlertUserNewContact
import com.prinora.domain.entity.User
import app.image.loader.ResultCallback
import java.util.concurrent.Semaphore

class UserFetchTask(private val controller: AlertControllerImpl, private val msisdn: String, private val contact: AlertUserNewContact, private val semaphore: Semaphore) : Runnable {
    override fun run() {
        controller.userController.fetchUser(msisdn, object : ResultCallback<User> {

            override fun onError(exception: Throwable) {
                controller.apply {
                    val user = sharedPreferences.userId
                    tracker.logException(Tracker.LogLevel.ERROR, "User $user failed fetching user ${contact.senderMsisdn}", exception, "AlertController")
                    // The semaphore is released here as well, so an error does not leave the
                    // waiting thread blocked.
                    semaphore.release()
                }
            }

            override fun onSuccess(response: User) {
                controller.userController.saveUser(response)
                contact.sender = response
                semaphore.release()
            }
        })
    }
}
