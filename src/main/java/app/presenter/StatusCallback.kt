/*
 * Result callback whose success and failure do the same thing: reset EndlessScrollListener, then
 * refresh through UseCase for the handler's owner.
 */
package app.presenter

import app.image.loader.ResultCallback
import app.widget.EndlessScrollListener

class StatusCallback(private val callbackOwner: PermissionResultHandler) : ResultCallback<Boolean> {

    override fun onError(exception: Throwable) {
        EndlessScrollListener.reset()
        UseCase.refresh(callbackOwner.owner)
    }

    override fun onSuccess(response: Boolean) {
        EndlessScrollListener.reset()
        UseCase.refresh(callbackOwner.owner)
    }

}
