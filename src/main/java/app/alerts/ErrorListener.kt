/*
 * Forwards any task failure, unchanged, to the wrapped callback's onError.
 */
package app.alerts

import app.image.loader.ResultCallback
import com.google.android.gms.tasks.OnFailureListener

class ErrorListener(private val callback: ResultCallback<*>) : OnFailureListener {
    override fun onFailure(exception: Exception) {
        callback.onError(exception)
    }
}
