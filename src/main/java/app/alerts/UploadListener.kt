package app.alerts

import android.net.Uri
import app.image.loader.ResultCallback

class UploadListener<T>(
    private val controller: ChatController,
    private val storageReference: g.g.c.f0.h,
    private val resourceName: String,
    val callback: ResultCallback<String>
) : g.g.a.b.n.f<T> {
    /**
     * Runs only after the earlier step succeeds, then resolves the Uri of resourceName under
     * storageReference.
     */
    override fun b(result: T) {
        val resourceReference: g.g.c.f0.h = storageReference.e(resourceName)
        val taskCompletionSource = g.g.a.b.n.i<Uri>()
        // Resolves the Uri of the stored resource in the background
        g.g.c.f0.b0.c.execute(g.g.c.f0.d(resourceReference, taskCompletionSource))
        val task = taskCompletionSource.a
        // Both outcomes reach callback on the background executor, never on the main thread.
        task.g(controller.appExecutor.backgroundExecutor, UriSuccessListener<Uri>(this))
        task.e(controller.appExecutor.backgroundExecutor, UriFailureListener(this))
    }
}
