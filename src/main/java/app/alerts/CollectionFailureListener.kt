/*
 * Handles a failed chat message write. It records a permission error under the document path, logs
 * the exception tagged "ChatController", and then passes the same exception to the caller's
 * callback.
 */
package app.alerts

import app.core.Tracker
import app.image.loader.ResultCallback
import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.firestore.DocumentReference

class CollectionFailureListener(
    private val controller: ChatController,
    private val collectionReference: DocumentReference,
    private val callback: ResultCallback<String>
) : OnFailureListener {
    override fun onFailure(exception: Exception) {
        controller.firebaseExceptionHelper.handlePermissionError(collectionReference.path, exception)
        controller.tracker.log(Tracker.LogLevel.ERROR, "Error creating message ${collectionReference.path}", exception, "ChatController")
        callback.onError(exception)
    }
}
