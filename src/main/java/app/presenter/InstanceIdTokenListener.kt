/*
 * Passes the token from a successful Firebase instance ID lookup to sendPushTokenUseCase, and
 * TokenRefreshCallback receives the outcome.
 */
package app.presenter

import app.usecase.SendPushTokenUseCase
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.iid.InstanceIdResult

class InstanceIdTokenListener(val presenter: MapPresenter) : OnSuccessListener<InstanceIdResult> {
    override fun onSuccess(instanceIdResult: InstanceIdResult?) {
        // A null result throws on the !! before anything is sent.
        presenter.sendPushTokenUseCase.execute(
                SendPushTokenUseCase.RequestValues(instanceIdResult!!.token),
                TokenRefreshCallback(this)
        )
    }
}
