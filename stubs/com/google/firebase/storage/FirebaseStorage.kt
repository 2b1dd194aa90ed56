// Stand-in for Cloud Storage for Firebase (firebase-storage is not served): keeps uploaded bytes in memory by
// path and serves them over HTTP on the loopback address, so a download address reads like any other URL.
package com.google.firebase.storage

import android.net.Uri
import android.app.Activity
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor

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

    /**
     * Unlike the library, which uploads in the background and can read content Uris through the
     * content resolver, this reads uri.path as a local file on the caller's thread and returns an
     * already finished task, failed if the read throws.
     */
    fun putFile(uri: Uri): UploadTask = UploadTask(
        try {
            FirebaseStorage.objects[path] = File(uri.path!!).readBytes()
            Tasks.forResult(UploadTask.TaskSnapshot(this))
        } catch (e: Exception) {
            Tasks.forException(e)
        }
    )

    /**
     * The library fetches this address over the network; here it is answered at once, and succeeds
     * only for a path put in this process.
     */
    val downloadUrl: Task<Uri>
        get() = if (FirebaseStorage.objects.containsKey(path)) Tasks.forResult(FirebaseStorage.downloadUrl(path))
            else Tasks.forException(StorageException("Object does not exist at location: $path"))
}

/**
 * The upload has already finished when the task is handed back, so it can no longer be cancelled.
 * Every Task call is handed on to the finished task.
 */
class UploadTask internal constructor(private val task: Task<TaskSnapshot>) : Task<UploadTask.TaskSnapshot>() {
    fun cancel(): Boolean = !isComplete

    override fun isComplete(): Boolean = task.isComplete
    override fun isSuccessful(): Boolean = task.isSuccessful
    override fun isCanceled(): Boolean = task.isCanceled
    override fun getResult(): TaskSnapshot? = task.result
    override fun <X : Throwable?> getResult(type: Class<X>): TaskSnapshot? = task.getResult(type)
    override fun getException(): Exception? = task.exception
    override fun addOnSuccessListener(l: OnSuccessListener<in TaskSnapshot>): Task<TaskSnapshot> = apply { task.addOnSuccessListener(l) }
    override fun addOnSuccessListener(x: Executor, l: OnSuccessListener<in TaskSnapshot>): Task<TaskSnapshot> = apply { task.addOnSuccessListener(x, l) }
    override fun addOnSuccessListener(a: Activity, l: OnSuccessListener<in TaskSnapshot>): Task<TaskSnapshot> = apply { task.addOnSuccessListener(a, l) }
    override fun addOnFailureListener(l: OnFailureListener): Task<TaskSnapshot> = apply { task.addOnFailureListener(l) }
    override fun addOnFailureListener(x: Executor, l: OnFailureListener): Task<TaskSnapshot> = apply { task.addOnFailureListener(x, l) }
    override fun addOnFailureListener(a: Activity, l: OnFailureListener): Task<TaskSnapshot> = apply { task.addOnFailureListener(a, l) }
    override fun addOnCompleteListener(l: OnCompleteListener<TaskSnapshot>): Task<TaskSnapshot> = apply { task.addOnCompleteListener(l) }
    override fun addOnCompleteListener(x: Executor, l: OnCompleteListener<TaskSnapshot>): Task<TaskSnapshot> = apply { task.addOnCompleteListener(x, l) }
    override fun <R> continueWith(c: Continuation<TaskSnapshot, R>): Task<R> = task.continueWith(c)
    override fun <R> continueWith(x: Executor, c: Continuation<TaskSnapshot, R>): Task<R> = task.continueWith(x, c)
    override fun <R> continueWithTask(c: Continuation<TaskSnapshot, Task<R>>): Task<R> = task.continueWithTask(c)
    override fun <R> continueWithTask(x: Executor, c: Continuation<TaskSnapshot, Task<R>>): Task<R> = task.continueWithTask(x, c)

    class TaskSnapshot internal constructor(val storage: StorageReference)
}

/**
 * The library's StorageException also carries an error code such as ERROR_OBJECT_NOT_FOUND; this
 * one has only a message.
 */
class StorageException(message: String) : com.google.firebase.FirebaseException(message)
