package app.alerts

import app.image.loader.ResultCallback
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.DocumentReference

class CollectionSuccessListener<TResult>(
    private val controller: ChatController,
    private val collectionReference: DocumentReference,
    private val callback: ResultCallback<String>
) : OnSuccessListener<TResult?> {
    /**
     * Clears the permission-error count for collectionReference.path, then reports
     * collectionReference.id to callback as the message id.
     */
    override fun onSuccess(result: TResult?) {
        controller.firebaseExceptionHelper.resetPermissionErrorCount(collectionReference.path)
        val messageId = collectionReference.id
        callback.onSuccess(messageId)
    }
}
