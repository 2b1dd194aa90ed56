// Part of the Firestore stand-in: queries over one collection, collection and document references.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID
import java.util.concurrent.Executor

open class Query internal constructor(
    internal val firestore: FirebaseFirestore,
    internal val collectionPath: String,
    private val filters: List<Pair<String, (Any?) -> Boolean>> = emptyList(),
    private val orders: List<Pair<String, Direction>> = emptyList(),
    private val limit: Long? = null
) {
    enum class Direction { ASCENDING, DESCENDING }

    private fun where(field: String, test: (Any?) -> Boolean) =
        Query(firestore, collectionPath, filters + (field to test), orders, limit)

    fun whereEqualTo(field: String, value: Any?): Query =
        Values.encode(value).let { expected -> where(field) { it == expected } }

    fun whereGreaterThan(field: String, value: Any): Query =
        Values.encode(value).let { bound -> where(field) { (Values.compare(it, bound) ?: 0) > 0 } }

    fun whereGreaterThanOrEqualTo(field: String, value: Any): Query =
        Values.encode(value).let { bound -> where(field) { (Values.compare(it, bound) ?: -1) >= 0 } }

    fun orderBy(field: String, direction: Direction): Query =
        Query(firestore, collectionPath, filters, orders + (field to direction), limit)

    /**
     * No check on the count here; Firestore throws IllegalArgumentException for a limit that is
     * not positive.
     */
    fun limit(limit: Long): Query = Query(firestore, collectionPath, filters, orders, limit)

    fun get(): Task<QuerySnapshot> = Tasks.forResult(QuerySnapshot(run(), null))

    fun addSnapshotListener(executor: Executor, listener: EventListener<QuerySnapshot>): ListenerRegistration =
        firestore.watch<QuerySnapshot>(executor, listener) { written, last ->
            if (last != null && written!!.none { it.substringBeforeLast('/', "") == collectionPath }) {
                null
            } else {
                QuerySnapshot(run(), last).takeIf { last == null || it.documentChanges.isNotEmpty() }
            }
        }

    /** The matching documents in query order. A field that a filter or an order names must be present. */
    private fun run(): List<QueryDocumentSnapshot> {
        var matches = firestore.readCollection(collectionPath).filter { (_, data) ->
            filters.all { (field, test) -> test(Values.at(data, field)) } &&
                orders.all { (field, _) -> Values.at(data, field) != null }
        }
        // Ties fall back to ascending paths whatever the directions; Firestore breaks ties by
        // document id in the direction of the last orderBy.
        matches = matches.sortedWith { (idA, a), (idB, b) ->
            orders.asSequence().map { (field, direction) ->
                val order = Values.compare(Values.at(a, field), Values.at(b, field)) ?: 0
                if (direction == Direction.DESCENDING) -order else order
            }.firstOrNull { it != 0 } ?: idA.compareTo(idB)
        }
        limit?.let { matches = matches.take(it.toInt()) }
        return matches.map { (path, data) -> QueryDocumentSnapshot(DocumentReference(firestore, path), data) }
    }
}

class CollectionReference internal constructor(firestore: FirebaseFirestore, val path: String) :
    Query(firestore, path) {

    /** A new document with a generated id. */
    fun document(): DocumentReference = document(UUID.randomUUID().toString().replace("-", "").take(20))

    fun document(documentPath: String): DocumentReference = DocumentReference(firestore, "$path/$documentPath")
}

class DocumentReference internal constructor(internal val firestore: FirebaseFirestore, val path: String) {
    val id: String get() = path.substringAfterLast('/')

    fun collection(collectionPath: String): CollectionReference = CollectionReference(firestore, "$path/$collectionPath")

    /** Changes one field (a dotted name reaches into maps). */
    fun update(field: String, value: Any?): Task<Void> =
        try {
            // The task is already done when returned; Firestore's update task completes only when
            // the server accepts the write.
            firestore.commit(listOf(path to { old: Map<String, Any?>? -> Values.update(path, old, mapOf(field to value)) }))
            Tasks.forResult<Void>(null)
        } catch (e: FirebaseFirestoreException) {
            Tasks.forException(e)
        }

    fun addSnapshotListener(executor: Executor, metadataChanges: MetadataChanges, listener: EventListener<DocumentSnapshot>): ListenerRegistration =
        firestore.watch<DocumentSnapshot>(executor, listener) { written, _ ->
            if (written == null || path in written) DocumentSnapshot(this, firestore.read(path)) else null
        }

    override fun equals(other: Any?): Boolean = other is DocumentReference && other.path == path

    override fun hashCode(): Int = path.hashCode()
}
