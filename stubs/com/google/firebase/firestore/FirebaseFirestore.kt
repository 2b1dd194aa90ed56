// Stand-in for Cloud Firestore (firebase-firestore is not served): one in-memory document store shared by
// every instance in the process. Writes apply at once; transactions run under one lock; snapshot listeners
// get a first snapshot, then one after each later write that changes what they watch.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor

class FirebaseFirestore private constructor() {

    fun collection(collectionPath: String): CollectionReference = CollectionReference(this, collectionPath)

    /** Runs the function against the store under one lock; its writes land together when it returns. */
    fun <T> runTransaction(function: Transaction.Function<T>): Task<T> {
        val transaction = Transaction(this)
        return try {
            val result = synchronized(lock) {
                val result = function.apply(transaction)
                commit(transaction.writes)
                result
            }
            Tasks.forResult(result)
        } catch (e: Exception) {
            Tasks.forException(e)
        }
    }

    internal val lock = Any()

    /** Every document by its path, with its fields already in stored form (see Values.kt). */
    private val documents = HashMap<String, Map<String, Any?>>()
    private val watches = CopyOnWriteArrayList<Watch<*>>()

    internal fun read(path: String): Map<String, Any?>? = synchronized(lock) { documents[path] }

    internal fun readCollection(collectionPath: String): List<Pair<String, Map<String, Any?>>> = synchronized(lock) {
        documents.filterKeys { it.substringBeforeLast('/', "") == collectionPath }.toList()
    }

    /** A write is a path and the document that replaces it (null deletes it). */
    internal fun commit(writes: List<Pair<String, (Map<String, Any?>?) -> Map<String, Any?>?>>) {
        val deliveries = synchronized(lock) {
            val staged = HashMap<String, Map<String, Any?>?>()
            for ((path, change) in writes) {
                staged[path] = change(if (staged.containsKey(path)) staged[path] else documents[path])
            }
            for ((path, data) in staged) {
                if (data == null) documents.remove(path) else documents[path] = data
            }
            watches.mapNotNull { it.next(staged.keys) }
        }
        deliveries.forEach { it() }
    }

    internal fun <T> watch(executor: Executor, listener: EventListener<in T>, snapshot: (Set<String>?, T?) -> T?): ListenerRegistration {
        val watch = Watch(executor, listener, snapshot)
        val first = synchronized(lock) {
            watches.add(watch)
            watch.next(null)
        }
        first?.invoke()
        return object : ListenerRegistration {
            override fun remove() {
                watch.removed = true
                watches.remove(watch)
            }
        }
    }

    /**
     * One snapshot listener. snapshot gets the written paths (null for the first snapshot) and the last
     * delivered snapshot, and answers the next one, or null when nothing it watches changed.
     */
    private class Watch<T>(
        val executor: Executor,
        val listener: EventListener<in T>,
        val snapshot: (Set<String>?, T?) -> T?
    ) {
        @Volatile var removed = false
        var last: T? = null

        fun next(written: Set<String>?): (() -> Unit)? {
            val next = snapshot(written, last) ?: return null
            last = next
            return { executor.execute { if (!removed) listener.onEvent(next, null) } }
        }
    }

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance(): FirebaseFirestore = instance
    }
}

/** Reads see the store as it is; writes are kept and land when the transaction's function returns. */
class Transaction internal constructor(private val firestore: FirebaseFirestore) {
    internal val writes = ArrayList<Pair<String, (Map<String, Any?>?) -> Map<String, Any?>?>>()

    fun interface Function<T> {
        fun apply(transaction: Transaction): T
    }

    fun get(documentRef: DocumentReference): DocumentSnapshot =
        DocumentSnapshot(documentRef, firestore.read(documentRef.path))

    fun set(documentRef: DocumentReference, data: Any): Transaction {
        val fields = Values.fields(data)
        writes.add(documentRef.path to { _: Map<String, Any?>? -> Values.resolve(fields) })
        return this
    }

    /** Changes the given fields (dotted names reach into maps); the document must exist. */
    fun update(documentRef: DocumentReference, data: Map<String, Any?>): Transaction {
        writes.add(documentRef.path to { old: Map<String, Any?>? -> Values.update(documentRef.path, old, data) })
        return this
    }
}

/** A value that the store replaces when it writes: serverTimestamp() becomes the time of the write. */
class FieldValue private constructor() {
    companion object {
        private val SERVER_TIMESTAMP = FieldValue()

        @JvmStatic
        fun serverTimestamp(): FieldValue = SERVER_TIMESTAMP
    }
}

class FirebaseFirestoreException(message: String, val code: Code) : com.google.firebase.FirebaseException(message) {
    enum class Code { NOT_FOUND, DEADLINE_EXCEEDED, PERMISSION_DENIED }
}

interface ListenerRegistration {
    fun remove()
}

fun interface EventListener<in T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}

/** The store has no pending writes or cache, so both kinds of listener see the same snapshots. */
enum class MetadataChanges { EXCLUDE, INCLUDE }
