/*
 * Sends a failed Uri lookup to the uploader's callback as an error.
 */
package app.alerts

class UriFailureListener(private val uploader: UploadListener<*>) : com.google.android.gms.tasks.OnFailureListener {
    override fun onFailure(exception: Exception) {
        uploader.callback.onError(exception)
    }
}
