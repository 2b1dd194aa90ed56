package app.presenter

import android.content.Intent
import app.image.loader.ResultCallback
import com.prinora.maps.WolaMapsApplication
import com.prinora.maps.services.realtime.WakeUpService

class LogoutCallback(val presenter: AccountInfoPresenter) : ResultCallback<Any> {
    override fun onError(exception: Throwable) {
        presenter.dialog.dismiss()
        presenter.dialog.showError(exception)
    }

    override fun onSuccess(result: Any) {
        // A non-Boolean result throws here, before the service is stopped.
        result as Boolean
        val intent = Intent(WolaMapsApplication.getInstance(), WakeUpService::class.java)
        // The service is stopped before the dialog is dismissed and the navigator finishes.
        WolaMapsApplication.getInstance().stopService(intent)
        presenter.dialog.dismiss()
        presenter.navigator.finish()
    }

}
