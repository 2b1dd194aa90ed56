/*
 * Logs an error when the server fails to save a refreshed push token. Success does nothing.
 */
package app.presenter

import app.core.Tracker.LogLevel
import app.image.loader.ResultCallback

internal class TokenRefreshCallback(val presenter: InstanceIdTokenListener) : ResultCallback<Any?> {
    override fun onError(exception: Throwable) {
        // Reaches the logger through the listener's own presenter property.
        presenter.presenter.logger.logErrorWithoutThrowable(
            LogLevel.PUSH_TOKEN,
            "Server failed to save refreshed token!", "MapPresenter")
    }

    override fun onSuccess(response: Any?) {
    }
}
