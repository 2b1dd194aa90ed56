/*
 * Success listener for a ping that logs the answer and passes the original send time to the
 * controller's onPingAnswered.
 */
package app.alerts

import com.google.android.gms.tasks.OnSuccessListener

class PingCallback(private val userController: UserController2, private val sendTime: Long) :
    OnSuccessListener<Void> {
    override fun onSuccess(result: Void?) {
        userController.tracker.log("UserController", "Ping answered")
        userController.onPingAnswered(sendTime)
    }
}
