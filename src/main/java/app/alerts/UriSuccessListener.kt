/*
 * Reports the result's string form, such as the download Uri, to the callback.
 */
package app.alerts

class UriSuccessListener<TResult>(private val uploader: UploadListener<*>) : com.google.android.gms.tasks.OnSuccessListener<TResult> {
    override fun onSuccess(result: TResult) {
        uploader.callback.onSuccess(result.toString())
    }
}
