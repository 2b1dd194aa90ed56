/*
 * Logs an error-level entry tagged MapPresenter whenever the push token request fails.
 */
package app.presenter

import app.core.Tracker
import com.google.android.gms.tasks.OnFailureListener

class PushTokenFailureListener(val presenter: MapPresenter) : OnFailureListener {
    override fun onFailure(exception: Exception) {
        presenter.logger.error(Tracker.LogLevel.ERROR,
                "Got null push token for logged in user!", null, "MapPresenter")
    }
}
