// Stand-in: the short names under which app/alerts/UploadListener uses the Storage stand-in.
package g.g.c.f0

import android.net.Uri
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.storage.StorageReference
import java.util.concurrent.Executor
import java.util.concurrent.Executors

typealias h = StorageReference

/** Resolves the reference's download address into the completion source. */
class d(private val reference: StorageReference, private val completion: TaskCompletionSource<Uri>) : Runnable {
    override fun run() {
        val task = reference.downloadUrl
        if (task.isSuccessful) completion.setResult(task.result) else completion.setException(task.exception!!)
    }
}

/** Storage's background executor: c runs work off the calling thread. */
object b0 {
    @JvmField
    val c: Executor = Executors.newSingleThreadExecutor { Thread(it, "storage").apply { isDaemon = true } }
}
