/*
 * Logs presence-update failures to the use case's tracker under its name. Success does nothing,
 * and the use case's caller gets no result from here.
 */
package app.usecase

import app.core.Tracker
import app.image.loader.ResultCallback
import app.util.messageOrNull

internal class UpdatePresenceCallback(private val useCase: UpdateMyPresenceUseCase) : ResultCallback<Boolean> {
  override fun onSuccess(response: Boolean) {}
  override fun onError(exception: Throwable) {
    useCase.tracker.error(Tracker.UPDATE_PRESENCE_ERROR, exception.messageOrNull(), exception, useCase.name)
  }
}
