package app.util

import android.content.Context
import android.os.Build
import app.core.Tracker
import app.image.dimen.HardwareInfoCallback
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.util.Patterns
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.text.Editable
import app.data.entity.LocationRoom
import app.errors.ErrorCode
import com.prinora.domain.entity.PurchasePair
import com.prinora.domain.entity.PurchaseToken
import com.prinora.domain.entity.SubscriptionBillingId
import com.prinora.domain.entity.DelegatedUserId
import com.prinora.domain.entity.DelegatorUserId
import com.prinora.domain.entity.GeoPoint
import com.prinora.domain.entity.LiveRelationship
import com.prinora.domain.entity.Millis
import com.prinora.domain.entity.Place
import com.prinora.domain.entity.PlaceId
import com.prinora.domain.entity.PremiumState
import com.prinora.domain.entity.RelationshipId
import com.prinora.domain.entity.SafeZone
import com.prinora.domain.entity.SafeZoneId
import com.prinora.domain.entity.SafeZoneNotifications
import com.prinora.domain.entity.ShortSafeZoneName
import com.prinora.domain.entity.SubscriptionApiId
import com.prinora.domain.entity.User
import com.prinora.domain.entity.UserId
import com.prinora.domain.entity.ZoneRadiusMeters
import com.prinora.domain.exceptions.LoggedExceptionWrapper
import com.prinora.domain.exceptions.QuotaLimitException
import com.prinora.domain.exceptions.WolaException
import java.text.Normalizer
import java.util.concurrent.Semaphore
import org.json.JSONArray
import org.json.JSONObject

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

/** The message of a throwable, or "null" when it has none, so it can always be logged. */
val Throwable.messageOrNull: String get() = message.toString()

fun Throwable.messageOrNull(): String = messageOrNull

/** Wraps a throwable so that it is reported once; a wrapper is returned as it is. */
fun Throwable.toLoggedException(): LoggedExceptionWrapper =
    this as? LoggedExceptionWrapper ?: LoggedExceptionWrapper(this)

/** A plan limit was hit: a QuotaLimitException or a FAMI_QUOTA_LIMIT error, wrapped or not. */
val Throwable.isQuotaLimit: Boolean
    get() = this is QuotaLimitException ||
        (this is WolaException && errorCode == ErrorCode.FAMI_QUOTA_LIMIT) ||
        (this is LoggedExceptionWrapper && cause?.isQuotaLimit == true)

@JvmName("quotaLimitOf")
fun Throwable.isQuotaLimit(): Boolean = isQuotaLimit

fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

fun postOnMain(action: () -> Unit) {
    mainHandler.post(action)
}

fun postDelayedOnMain(delayMillis: Long, action: () -> Unit) {
    mainHandler.postDelayed(action, delayMillis)
}

/** Runs at once on the main thread, else posts to it. */
fun runOnMainThread(action: () -> Unit) {
    if (isMainThread()) action() else postOnMain(action)
}

fun <T> lazyValue(initializer: () -> T): Lazy<T> = lazy(initializer)

fun JSONArray.asJsonObjects(): Sequence<JSONObject> = (0 until length()).asSequence().map(::getJSONObject)

fun <T, R> Sequence<T>.mapSequence(transform: (T) -> R): Sequence<R> = map(transform)

fun <T, R : Any> Sequence<T>.mapNotNullSequence(transform: (T) -> R?): Sequence<R> = mapNotNull(transform)

fun <T> Sequence<T>.collectToList(): List<T> = toList()

fun <T> T.singletonListOf(): List<T> = listOf(this)

/** Lower case without accents, for searching names. */
fun String.toSimpleString(): String =
    Normalizer.normalize(this, Normalizer.Form.NFD).replace(Regex("\\p{Mn}+"), "").lowercase()

val EditText.trimmedText: String get() = text.toString().trim()

fun EditText.trimmedText(): String = trimmedText

fun View.closeKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(windowToken, 0)
}

fun dpToPxFloat(dp: Number): Float = dp.toFloat() * Resources.getSystem().displayMetrics.density

fun dpToPx(dp: Number): Float = dpToPxFloat(dp)

fun dpToPxInt(dp: Number): Int = Math.round(dpToPxFloat(dp))

fun screenWidthPx(): Float = Resources.getSystem().displayMetrics.widthPixels.toFloat()

fun screenHeightPx(): Float = Resources.getSystem().displayMetrics.heightPixels.toFloat()

fun percentOfScreenWidth(fraction: Float): Float = screenWidthPx() * fraction

/** Takes the lock and hands it to the block, which releases it when its work is done. */
fun Semaphore.lockWithManualRelease(block: (Semaphore) -> Unit) {
    acquire()
    block(this)
}

/** Draws the drawable at its own size, tinted with the colour when one is given. */
fun drawableToBitmap(drawable: Drawable, tintColor: Int?): Bitmap {
    val bitmap = Bitmap.createBitmap(
        drawable.intrinsicWidth.coerceAtLeast(1), drawable.intrinsicHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888
    )
    val copy = drawable.mutate()
    if (tintColor != null) copy.colorFilter = PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN)
    copy.setBounds(0, 0, bitmap.width, bitmap.height)
    copy.draw(Canvas(bitmap))
    return bitmap
}

/** The thumbnail the API returned for the size the app asks for, or null when there is none. */
fun JSONArray.getJsonThumbnail(): JSONObject? = if (length() > 0) getJSONObject(0) else null

/** A GeoJSON point: coordinates are longitude first. */
fun GeoPoint.toGeoJson(): JSONObject = JSONObject()
    .put("type", "Point")
    .put("coordinates", JSONArray().put(longitude).put(latitude))

fun JSONObject.parseGeoPoint(): GeoPoint = getJSONArray("coordinates").let { GeoPoint(it.getDouble(1), it.getDouble(0)) }

/** A Pelias feature; null when it has no id or no point. */
fun JSONObject.parsePeliasPlace(): Place? {
    val properties = optJSONObject("properties") ?: return null
    val gid = properties.optString("gid").ifEmpty { return null }
    val location = optJSONObject("geometry")?.parseGeoPoint() ?: return null
    val name = properties.optString("name")
    return Place(PlaceId(gid), name, properties.optString("label").ifEmpty { name }, location)
}

fun JSONObject.parseUser(): User = User(
    id = getString("id"),
    msisdn = getString("msisdn"),
    username = optString("username"),
    picture = optJSONObject("avatar")?.optJSONArray("thumbnails")?.getJsonThumbnail()?.optString("url")
)

fun JSONObject.parseSafeZoneNotifications(safeZoneId: String): SafeZoneNotifications = SafeZoneNotifications(
    SafeZoneId(safeZoneId), UserId(getString("notifierId")), getBoolean("notifyEntry"), getBoolean("notifyExit")
)

fun JSONObject.parseSafeZone(relationshipId: String): SafeZone {
    val id = getString("id")
    return SafeZone(
        safeZoneId = SafeZoneId(id),
        relationshipId = RelationshipId(relationshipId),
        owner = UserId(getJSONObject("owner").getString("id")),
        name = ShortSafeZoneName(getString("name")),
        center = getJSONObject("center").parseGeoPoint(),
        radius = ZoneRadiusMeters(getInt("radius")),
        notificationSettings = optJSONArray("notificationSettings")?.asJsonObjects()
            ?.map { it.parseSafeZoneNotifications(id) }?.toList() ?: emptyList()
    )
}

/** A subscription of one plan; a plan this app does not know counts as free. */
fun JSONObject.parsePremiumState(): PremiumState {
    val kind = PremiumState.Kind.values().firstOrNull { it.text == optString("type") } ?: PremiumState.Kind.FREEMIUM
    return PremiumState(
        kind,
        if (has("expiration")) Millis(getLong("expiration")) else null,
        optString("subscriptionId").ifEmpty { null }?.let(::SubscriptionApiId)
    )
}

fun parseDelegatedUserId(json: JSONObject): DelegatedUserId =
    DelegatedUserId(UserId(json.getString("delegatedId")), SubscriptionApiId(json.getString("subscriptionId")))

/** A user who shares their plan with this one. */
fun parseDelegatorUserId(json: JSONObject): DelegatorUserId =
    DelegatorUserId(UserId(json.getString("delegatorId")), json.parsePremiumState())

/** The value, or null when the key is missing or null. */
fun optLong(json: JSONObject, key: String): Long? = if (json.isNull(key)) null else json.getLong(key)

/** A live location share; null when it has no owner. */
fun JSONObject.parseLiveRelationship(): LiveRelationship? {
    val owner = optJSONObject("owner")?.parseUser() ?: return null
    return LiveRelationship(
        id = getString("id"),
        owner = owner,
        status = optString("status"),
        started = getLong("started"),
        expired = getLong("expired"),
        stopped = optLong(this, "stopped"),
        token = getString("token"),
        members = optJSONArray("members")?.asJsonObjects()?.map { UserId(it.getString("id")) }?.toList() ?: emptyList()
    )
}

/** Shared by the chat bar's recording animation, which counts its retries here. */
@JvmField
var retryDelayMillis: Long = 0L

fun Bundle.putUri(key: String, uri: Uri?) = putParcelable(key, uri)

@Suppress("DEPRECATION")
fun Bundle.getUri(key: String): Uri? = getParcelable(key)

fun String.isValidEmail(): Boolean = Patterns.EMAIL_ADDRESS.matcher(this).matches()

/** Orders with null first. */
infix fun <T : Comparable<T>> T?.compareNullable(other: T?): Int = compareValues(this, other)

@JvmName("compareNullableMillis")
infix fun Millis?.compareNullable(other: Millis?): Int = compareValues(this?.value, other?.value)

/** The first letters of up to count words, in capitals: "ana maria lopez" gives "AM". */
fun String.getInitials(count: Int): String =
    trim().split(Regex("\\s+")).filter { it.isNotEmpty() }.take(count).joinToString("") { it.take(1) }.uppercase()

/** Android's socket close can fail with an AssertionError from getsockname; that one is harmless. */
fun AssertionError.isSockNameFailure(): Boolean = cause != null && message?.contains("getsockname failed") == true

fun Throwable.toReportable(): LoggedExceptionWrapper = toLoggedException()

/** Sorts the list in place in its natural order. */
fun <T : Comparable<in T>> MutableList<T>.sortList() = sortWith { a, b -> a.compareTo(b) }

/** Lets a dialog cover the whole screen over a see-through background, for what it draws over the map. */
fun Window.setDialogOverlay() {
    setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
}

/** When the splash last started; the splash resets it on each start. */
var lastTimestamp: Long = 0L

/** When the splash animation started; zero until it does. */
var retryTimeoutMillis: Long = 0L

fun JSONObject.optStringOrNull(key: String): String? = if (isNull(key)) null else getString(key)

fun Editable.editableToTrimmed(): String = toString().trim()

/** A platform fix as a GeoPoint; its accuracy is the point's radius. */
fun android.location.Location.toGeoPoint(): GeoPoint = GeoPoint(latitude, longitude, accuracy, altitude, time, speed)

fun LocationRoom.geoPointFromRoom(): GeoPoint = GeoPoint(latitude, longitude, radius, altitude, locationUpdatedAt, speed)

/** Reads the "a b" pairs the preferences store; each part may be stored as "Name(value=x)". */
private fun storedPair(text: String): Pair<String, String>? {
    val parts = text.split(' ')
    if (parts.size != 2) return null
    val (first, second) = parts.map { if (it.endsWith(")") && "(value=" in it) it.substringAfter("(value=").dropLast(1) else it }
    return first to second
}

fun purchasePairFrom(text: String): PurchasePair? =
    storedPair(text)?.let { (id, token) -> PurchasePair(SubscriptionBillingId(id), PurchaseToken(token)) }

fun delegatedUserIdFrom(text: String): DelegatedUserId? =
    storedPair(text)?.let { (userId, apiId) -> DelegatedUserId(UserId(userId), SubscriptionApiId(apiId)) }

/** A string field of a Firestore map; the caller's type says whether it may be missing. */
@Suppress("UNCHECKED_CAST")
fun <T : String?> Map<String, Any?>.getString4(key: String): T = this[key] as T

@Suppress("UNCHECKED_CAST")
fun Map<String, Any?>.optNestedMap(key: String): Map<String, Any?>? = this[key] as? Map<String, Any?>

/** Hides the status bar. */
@Suppress("DEPRECATION")
fun Window.setFullScreen() = addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

/** Crash reports carry the device they come from: its names go to the tracker as the device-name lookup gives them. */
fun addCrashMetadata(tracker: Tracker, context: Context) =
    HardwareInfoCallback(tracker).a(g.h.a.a.d(Build.MANUFACTURER, Build.MODEL, Build.DEVICE, Build.MODEL), null)
