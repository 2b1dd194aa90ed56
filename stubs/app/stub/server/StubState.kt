// Stand-in for the app's own servers (see StubServer.kt): the in-memory state that the API keeps, and
// the JSON shapes in which it answers. Not the real backend.
package app.stub.server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

class Account(val id: String, val msisdn: String, var username: String, val firebaseId: String) {
    var email: String? = null
    var password: String? = null
    var avatar: String? = null
    var facebookId: String? = null
    val contacts = mutableSetOf<String>()
    val subscriptions = mutableListOf<PlaySubscription>()
    /** subscription id to the ids of the users it is shared with */
    val delegations = mutableMapOf<String, MutableSet<String>>()
    val registered get() = password != null
}

class PlaySubscription(val id: String, val sku: String, val token: String, val kind: String, val expiration: Long)
class Member(val user: Account, var status: String)
class Relationship(val id: String, val type: String, var name: String?, var owner: Account, val created: Long) {
    val members = mutableListOf<Member>()
    val admins = mutableSetOf<String>()
    var meetingPoint: JsonElement? = null
    var googlePlaceId = ""
    var avatar: String? = null
    var modified = created
    var wola: Wola? = null
    fun member(userId: String) = members.firstOrNull { it.user.id == userId }
}

class Wola(val id: String, val relationship: Relationship, val created: Long) {
    var duration: Long? = null
    var started: Long? = null
    val statuses = mutableMapOf<String, String>()
    var pending: TimeRequest? = null
    val expired get() = duration?.let { d -> started?.let { it + d } }
    val active get() = started != null && (expired ?: Long.MAX_VALUE) > System.currentTimeMillis() &&
        statuses.values.none { it == "disabled" }
}

class TimeRequest(val id: String, val wola: Wola, val owner: Account, val duration: Long?, val created: Long)
class SafeZone(val id: String, val relationship: Relationship, val owner: Account, var name: String, var center: JsonElement, var radius: Double) {
    /** notifier user id to (entry, exit) */
    val settings = linkedMapOf<String, Pair<Boolean, Boolean>>()
    /** user id to "entry" or "exit", the last state that the user reported */
    val states = mutableMapOf<String, String>()
}

class Photo(val id: String, val relationship: Relationship, val owner: Account, val file: String, val created: Long, val chat: Boolean)
class Live(val id: String, val owner: Account, var status: String, val started: Long, var expired: Long, val token: String) {
    var stopped: Long? = null
    val members = linkedSetOf<String>()
    val running get() = stopped == null && expired > System.currentTimeMillis()
}

class Device(val id: String) {
    var token: String? = null
    var account: String? = null
    var enabled = true
}

/** The kinds of plan as the app names them, with the limits that the server applies. */
internal val KINDS = listOf("freemium", "premium_2", "premium_3", "premium_4")
internal val MAX_SAFE_ZONES = listOf(0, 2, 4, 9)
internal val MAX_SHARED_MEMBERS = listOf(0, 2, 4, 9)
internal val MAX_ZONE_NOTIFICATIONS = listOf(0, 8, 16, null)
private val THUMBNAIL_WIDTHS = linkedMapOf("XS" to 64, "S" to 128, "M" to 256, "L" to 512, "XL" to 1024)

internal val gson = Gson()

/** A JSON object from pairs; values may be JSON, strings, numbers, booleans, lists, or null. */
internal fun obj(vararg pairs: Pair<String, Any?>) = JsonObject().apply { pairs.forEach { (k, v) -> add(k, json(v)) } }

internal fun json(value: Any?): JsonElement = when (value) {
    null -> JsonNull.INSTANCE
    is JsonElement -> value
    is String -> JsonPrimitive(value)
    is Number -> JsonPrimitive(value)
    is Boolean -> JsonPrimitive(value)
    is Iterable<*> -> JsonArray().apply { value.forEach { add(json(it)) } }
    else -> JsonParser.parseString(gson.toJson(value))
}

/** A string argument: plain, or a wrapped value such as {"value":"…"} that Gson makes of a value class. */
internal fun JsonElement?.str(): String? = when {
    this == null || isJsonNull -> null
    isJsonObject -> asJsonObject.get("value").str()
    isJsonPrimitive -> asString
    else -> toString()
}

internal fun iso(millis: Long?): String? = millis?.let {
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(it))
}

/** Durations go both ways as "H:MM:SS", the form that the app sends. */
internal fun durationText(millis: Long?) = millis?.let {
    "%d:%02d:%02d".format(it / 3_600_000, it / 60_000 % 60, it / 1000 % 60)
}

internal fun parseDuration(text: String?): Long? {
    if (text.isNullOrBlank()) return null
    val parts = text.split(":").map { it.trim().toLongOrNull() ?: return null }
    return parts.fold(0L) { acc, part -> acc * 60 + part } * 1000
}

/** Metres between two points on the earth. */
internal fun haversine(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
    val dLat = Math.toRadians(lat2 - lat1)
    val dLon = Math.toRadians(lon2 - lon1)
    val a = sin(dLat / 2).pow(2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2).pow(2)
    return 2 * 6_371_000.0 * asin(sqrt(a))
}

internal fun point(lat: Double, lon: Double) = obj("type" to "Point", "coordinates" to listOf(lon, lat))

/** An uploaded image with a thumbnail per size (the same file: the stand-in does not scale). */
internal fun image(baseUrl: String, file: String?): JsonElement = if (file == null) JsonNull.INSTANCE else obj(
    "url" to "${baseUrl}files/$file",
    "thumbnails" to THUMBNAIL_WIDTHS.map { (size, width) ->
        obj("size" to size, "url" to "${baseUrl}files/$file", "width" to width, "height" to width)
    }
)

internal fun userJson(baseUrl: String, user: Account, own: Boolean = false): JsonObject {
    val properties = obj(
        "username" to user.username,
        "msisdn" to user.msisdn,
        // always an object, with no thumbnails when there is no picture
        "avatar" to (image(baseUrl, user.avatar).takeIf { !it.isJsonNull } ?: obj("url" to null, "thumbnails" to emptyList<Any>())),
    )
    if (own) {
        properties.addProperty("email", user.email)
        properties.addProperty("firebaseId", user.firebaseId)
    }
    return obj(
        "id" to user.id, "username" to user.username, "msisdn" to user.msisdn,
        "isRegistered" to user.registered, "avatar" to image(baseUrl, user.avatar), "properties" to properties
    )
}
