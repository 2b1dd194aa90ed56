/*
 * On a successful upload, starts resolving the download Uri of the named child of the storage
 * reference. The result is then reported through the Uri listeners.
 */
package app.alerts

import android.net.Uri
import app.image.loader.ResultCallback
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.storage.StorageReference

class UploadListener<T>(
    private val controller: ChatController,
    private val storageReference: StorageReference,
    private val resourceName: String,
    val callback: ResultCallback<String>
) : OnSuccessListener<T> {
    /**
     * The Uri listeners get this object and call its public callback, so the caller's callback
     * receives the final string or error.
     */
    override fun onSuccess(result: T) {
        val resourceReference: StorageReference = storageReference.child(resourceName)
        // Resolves the Uri of the stored resource in the background
        val task = resourceReference.downloadUrl
        task.addOnSuccessListener(controller.appExecutor.backgroundExecutor, UriSuccessListener<Uri>(this))
        task.addOnFailureListener(controller.appExecutor.backgroundExecutor, UriFailureListener(this))
    }
}
