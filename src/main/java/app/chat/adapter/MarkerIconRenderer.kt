package app.chat.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import androidx.appcompat.content.res.AppCompatResources
import app.externalevents.BitmapHelper
import app.image.dimen.getBitmap
import app.util.drawableToBitmap
import com.prinora.domain.entity.DeviceStatus
import com.prinora.domain.entity.sColorArray
import com.prinora.fami.R

/**
 * Draws a member's marker parts for the map: the avatar with its unread badge and status sign,
 * the dot in the member's colour below the pin, and the fixed icon of meeting points and zones.
 */
class MarkerIconRenderer(val context: Context, private val avatarRenderer: AvatarRenderer, private val bitmapHelper: BitmapHelper) {
    /** The member's colour, an index into sColorArray. */
    var colorIndex = 0

    /** The unread count drawn as a badge on the avatar; 0 draws none. */
    var borderWidth = 0

    /** The member's avatar as last loaded; the placeholder until it loads, so a position that comes first is shown. */
    var avatarState = AvatarRenderer.AvatarState(AvatarRenderer.AvatarState.Kind.PLACE_HOLDER, false, getBitmap(R.drawable.ic_avatar_placeholder))

    /** A dot in the member's colour inside a white ring. */
    fun createDotIcon(): Bitmap {
        val diameter = context.resources.getDimension(R.dimen.marker_details_dot_size)
        val stroke = context.resources.getDimension(R.dimen.marker_details_dot_stroke_size)
        val size = (stroke * 2 + diameter).toInt()
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint)
        paint.color = Color.parseColor(sColorArray[colorIndex % sColorArray.size])
        canvas.drawCircle(size / 2f, size / 2f, diameter / 2f, paint)
        return bitmap
    }

    /** Meeting points and safe zones show the plain pin. */
    fun createMeetingPointIcon(): Bitmap = drawableToBitmap(AppCompatResources.getDrawable(context, R.mipmap.ic_details_marker)!!, null)

    /** Draws the sign in a white circle over the bottom right quarter of the avatar's rectangle. */
    fun drawAvatarInCircle(sign: Bitmap, canvas: Canvas, rect: RectF) {
        val radius = rect.width() / 4f
        val centreX = rect.right - radius
        val centreY = rect.bottom - radius
        canvas.drawCircle(centreX, centreY, radius, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE })
        val inner = radius * 0.7f
        canvas.drawBitmap(sign, null, RectF(centreX - inner, centreY - inner, centreX + inner, centreY + inner), null)
    }

    /**
     * The avatar with its unread badge, and a sign when the device has no signal or GPS, or else
     * a battery under 20%.
     */
    fun createMarkerBitmap(status: DeviceStatus?): Bitmap {
        val avatar = if (borderWidth > 0) avatarRenderer.drawBadge(avatarState.image, borderWidth) else avatarState.image
        val bitmap = avatar.copy(Bitmap.Config.ARGB_8888, true)
        val sign = when {
            status == null -> null
            status.signal == DeviceStatus.SignalType.NO_SIGNAL || !status.gpsEnabled -> R.drawable.ic_marker_without_signal
            status.battery.level < 20 -> R.drawable.ic_marker_without_battery
            else -> null
        }
        sign?.let {
            val rect = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
            drawAvatarInCircle(drawableToBitmap(AppCompatResources.getDrawable(context, it)!!, null), Canvas(bitmap), rect)
        }
        return bitmap
    }
}
