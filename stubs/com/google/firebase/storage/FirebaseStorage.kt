// Stand-in for Cloud Storage for Firebase (firebase-storage is not served): keeps uploaded bytes in memory by
// path and serves them over HTTP on the loopback address, so a download address reads like any other URL.
package com.google.firebase.storage

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap

class FirebaseStorage private constructor() {
    /** Uploads here never fail for want of a network, so there is nothing to retry. */
    var maxUploadRetryTimeMillis: Long = 600_000L

    fun getReference(location: String): StorageReference = StorageReference(location.trim('/'))

    companion object {
        private val instance = FirebaseStorage()
        internal val objects = ConcurrentHashMap<String, ByteArray>()

        /** Answers GET /v0/b/app/o/{encoded path} with the stored bytes. */
        private val server: HttpServer by lazy {
            HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
                createContext("/v0/b/app/o/") { exchange ->
                    val path = URLDecoder.decode(exchange.requestURI.rawPath.removePrefix("/v0/b/app/o/"), "UTF-8")
                    val bytes = objects[path]
                    exchange.sendResponseHeaders(if (bytes == null) 404 else 200, bytes?.size?.toLong() ?: -1L)
                    exchange.responseBody.use { out -> bytes?.let(out::write) }
                }
                executor = null
                start()
            }
        }

        internal fun downloadUrl(path: String): Uri =
            Uri.parse("http://127.0.0.1:${server.address.port}/v0/b/app/o/${Uri.encode(path)}?alt=media")

        @JvmStatic
        fun getInstance(): FirebaseStorage = instance
    }
}

class StorageReference internal constructor(val path: String) {
    fun child(pathString: String): StorageReference = StorageReference("$path/${pathString.trim('/')}")

    fun putFile(uri: Uri): UploadTask = UploadTask(
        try {
            FirebaseStorage.objects[path] = File(uri.path!!).readBytes()
            Tasks.forResult(UploadTask.TaskSnapshot(this))
        } catch (e: Exception) {
            Tasks.forException(e)
        }
    )

    val downloadUrl: Task<Uri>
        get() = if (FirebaseStorage.objects.containsKey(path)) Tasks.forResult(FirebaseStorage.downloadUrl(path))
            else Tasks.forException(StorageException("Object does not exist at location: $path"))
}

/** The upload has already finished when the task is handed back, so it can no longer be cancelled. */
class UploadTask internal constructor(task: Task<TaskSnapshot>) : g.g.a.b.n.h<UploadTask.TaskSnapshot>(task) {
    fun cancel(): Boolean = !isComplete

    class TaskSnapshot internal constructor(val storage: StorageReference)
}

class StorageException(message: String) : com.google.firebase.FirebaseException(message)
