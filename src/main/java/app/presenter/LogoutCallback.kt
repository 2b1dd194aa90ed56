/*
 * Finishes a logout for the account presenter. On error it dismisses the dialog and shows the
 * error on it. On success it stops WakeUpService, dismisses the dialog and restarts the app.
 */
package app.presenter

import android.content.Intent
import app.image.loader.ResultCallback
import com.prinora.maps.WolaMapsApplication
import com.prinora.maps.services.realtime.WakeUpService

class LogoutCallback(val presenter: AccountInfoPresenter) : ResultCallback<Boolean> {
    override fun onError(exception: Throwable) {
        presenter.dialog.dismiss()
        presenter.dialog.showError(exception)
    }

    override fun onSuccess(result: Boolean) {
        val intent = Intent(WolaMapsApplication.instance, WakeUpService::class.java)
        WolaMapsApplication.instance.stopService(intent)
        presenter.dialog.dismiss()
        presenter.navigator.restartApp()
    }

}
