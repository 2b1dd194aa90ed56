package app.util

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import app.errors.ErrorCode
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
