// Part of the Firestore stand-in: snapshots of documents and query results, and their changes.
package com.google.firebase.firestore

import com.google.firebase.Timestamp

open class DocumentSnapshot internal constructor(
    val reference: DocumentReference,
    private val fields: Map<String, Any?>?
) {
    val id: String get() = reference.id

    /** Nothing is ever pending or cached in the stand-in. */
    val metadata: SnapshotMetadata = SnapshotMetadata(false)

    open val data: Map<String, Any>? @Suppress("UNCHECKED_CAST") get() = fields as Map<String, Any>?

    fun exists(): Boolean = fields != null

    fun get(field: String): Any? = Values.at(fields, field)

    /**
     * These getters only cast, so getLong fails on a number stored as another type; Firestore's
     * getLong converts any number.
     */
    fun getString(field: String): String? = get(field) as String?

    fun getBoolean(field: String): Boolean? = get(field) as Boolean?

    fun getLong(field: String): Long? = get(field) as Long?

    fun getTimestamp(field: String): Timestamp? = get(field) as Timestamp?

    fun getGeoPoint(field: String): GeoPoint? = get(field) as GeoPoint?

    fun <T> toObject(valueType: Class<T>): T? = fields?.let { Values.toObject(it, valueType) }

    override fun toString(): String = "DocumentSnapshot(${reference.path}, $fields)"
}

class QueryDocumentSnapshot internal constructor(reference: DocumentReference, fields: Map<String, Any?>) :
    DocumentSnapshot(reference, fields) {
    override val data: Map<String, Any> get() = super.data!!
}

/** The documents matching a query, and the changes since the previous snapshot of the same listener. */
class QuerySnapshot internal constructor(val documents: List<QueryDocumentSnapshot>, previous: QuerySnapshot?) {
    val metadata: SnapshotMetadata = SnapshotMetadata(false)

    val documentChanges: List<DocumentChange> = run {
        val before = previous?.documents?.associateBy { it.id } ?: emptyMap()
        val after = documents.associateBy { it.id }
        documents.mapNotNull { document ->
            val old = before[document.id]
            when {
                old == null -> DocumentChange(DocumentChange.Type.ADDED, document)
                old.data != document.data -> DocumentChange(DocumentChange.Type.MODIFIED, document)
                else -> null
            }
        } + before.values.filter { it.id !in after }.map { DocumentChange(DocumentChange.Type.REMOVED, it) }
    }

    override fun toString(): String = "QuerySnapshot(${documents.size} documents)"
}

class DocumentChange internal constructor(val type: Type, val document: QueryDocumentSnapshot) {
    enum class Type { ADDED, MODIFIED, REMOVED }
}

class SnapshotMetadata internal constructor(private val pendingWrites: Boolean) {
    fun hasPendingWrites(): Boolean = pendingWrites
}

/**
 * No range check or value equality here; Firestore's GeoPoint rejects a latitude beyond ±90 or a
 * longitude beyond ±180 and compares by value.
 */
class GeoPoint(val latitude: Double, val longitude: Double)
