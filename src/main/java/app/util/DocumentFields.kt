package app.util

import com.google.firebase.firestore.DocumentSnapshot
import com.prinora.domain.entity.PreciseTimestamp

/** A map field of the document; a missing field or one of another type throws. */
@Suppress("UNCHECKED_CAST")
fun DocumentSnapshot.getMap(field: String): Map<String, Any?> = get(field) as Map<String, Any?>

/** A map field of the document, null when it is missing or not a map. */
@Suppress("UNCHECKED_CAST")
fun DocumentSnapshot.getOptionalMapField(field: String): Map<String, Any?>? = get(field) as? Map<String, Any?>

/** A timestamp field of the document, null when it is missing. */
fun DocumentSnapshot.getPreciseTimestamp(field: String): PreciseTimestamp? =
    getTimestamp(field)?.let { PreciseTimestamp(it.seconds, it.nanoseconds) }

/** A timestamp field of the document in epoch milliseconds, null when it is missing. */
fun DocumentSnapshot.getMilliseconds(field: String): Long? =
    getTimestamp(field)?.let { it.seconds * 1000 + it.nanoseconds / 1_000_000 }

/** The sender's msisdn, null when it is missing or not text. */
fun DocumentSnapshot.getSafeSender(): String? = get("sender") as? String

/** A whole-number value of the map; a missing one throws. */
fun Map<String, Any>.getIntValue(key: String): Int = (this[key] as Number).toInt()

/** A string value of the map; a missing one throws. */
fun Map<String, Any?>.requireString(key: String): String =
    this[key] as? String ?: throw IllegalArgumentException("Missing $key")
