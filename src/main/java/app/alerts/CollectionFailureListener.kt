package app.alerts

import app.core.Tracker
import app.image.loader.ResultCallback

class CollectionFailureListener(
    private val controller: ChatController,
    private val collectionReference: g.g.c.u.f,
    private val callback: ResultCallback<String>
) : g.g.a.b.n.e {
    /**
     * Counts the error under the same key the success listener resets, logs it with the collection
     * path, then forwards it to callback.
     */
    override fun e(exception: Exception) {
        controller.firebaseExceptionHelper.handlePermissionError(collectionReference.d(), exception)
        controller.tracker.log(Tracker.LogLevel.ERROR, "Error creating message ${collectionReference.d()}", exception, "ChatController")
        callback.onError(exception)
    }
}
