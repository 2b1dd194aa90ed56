/*
 * Renders one frame of the swipe-to-cancel visuals for the distance held in a ChatBarSwipeUpdate.
 * A distance equal to the bar's swipeDistance posts only onSwipeCancelDone. Any other distance
 * builds bitmaps here and posts every view change through the bar's dispatcher: a recoloured,
 * masked copy of the swipe text, either a composite cancel icon or onVisualCancelFinished
 * depending on errorHint, a resized mic background, and onVisualSwipeFinished once the text mask
 * reaches zero. Each invoke that completes releases cancelSemaphore once, whichever branch ran.
 */
package app.chat.adapter

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.util.TypedValue
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import app.image.dimen.getBitmap
import app.image.dimen.getColor
import app.image.dimen.getDimensionPixelSize2
import app.core.ThreadExecutors
import app.util.drawableToBitmap
import com.prinora.fami.R
import com.prinora.maps.WolaMapsApplication
import com.prinora.maps.component.ChatBar
import com.prinora.maps.component.ChatBar.Companion.getMicBackground
import com.prinora.maps.component.ChatBar.Companion.getSwipeIcon
import com.prinora.maps.component.ChatBar.Companion.getSwipeText
import java.util.concurrent.Semaphore
import kotlin.math.max

/**
 * Implements () -> Unit so an instance can be handed on as a plain task; cancelSemaphore is
 * released at the very end of invoke.
 */
class SwipeTextRenderTask(
    loader: ChatBarSwipeUpdate, private val cancelSemaphore: Semaphore
) : () -> Unit {
    private val swipeUpdate = loader
    override fun invoke() {
        val visualFinalDistance = swipeUpdate.distance
        val barCancel = swipeUpdate.chatBar
        // Reaching the full swipeDistance means the cancel is complete, so no bitmaps are built
        // for this frame.
        if (visualFinalDistance == barCancel.swipeDistance) {
            barCancel.dispatcher.b {
                onSwipeCancelDone()
            }
        } else {
            barCancel.dispatcher.b {
                onSwipeCancelInProgress()
            }
            val visualDistance = swipeUpdate.distance
            // Distance beyond recordingHint, clamped at 0: distance 120 with hint 40 gives 80, and
            // distance 30 gives 0. recordingHint must be set here, or !! throws.
            val textMaskDistance = max(
                0, visualDistance - swipeUpdate.chatBar.recordingHint!!
            )
            // A detached TextView copies the swipe text's text, size, typeface, ellipsize and max
            // lines but uses the cancelled colour, giving a recoloured copy to draw offscreen.
            val cancelBg = TextView(barCancel.context)
            val swipeTextBitmapSource = Bitmap.createBitmap(
                getSwipeText(barCancel).width,
                getSwipeText(barCancel).height,
                Bitmap.Config.ARGB_8888
            )
            val swipeTextCanvasSource = Canvas(swipeTextBitmapSource)
            cancelBg.setText(getSwipeText(barCancel).text)
            cancelBg.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, getSwipeText(barCancel).textSize
            )
            cancelBg.setTypeface(getSwipeText(barCancel).typeface)
            cancelBg.setEllipsize(getSwipeText(barCancel).ellipsize)
            cancelBg.setMaxLines(getSwipeText(barCancel).maxLines)
            cancelBg.setTextColor(
                getColor(R.color.chat_audio_recorder_cancelled_text)
            )
            // The view is never attached, so it has no size until laid out by hand to the swipe
            // text's width and height; drawing without this would produce an empty bitmap.
            cancelBg.layout(
                0, 0, getSwipeText(barCancel).width, getSwipeText(barCancel).height
            )
            cancelBg.draw(swipeTextCanvasSource)
            // The recoloured text and textMaskDistance go to ChatBar.maskBitmap, and the result
            // replaces swipeText's image on the dispatcher.
            val swipeTextMaskedBitmap = swipeUpdate.chatBar.maskBitmap(
                swipeTextBitmapSource,
                getSwipeText(barCancel).width,
                getSwipeText(barCancel).height,
                textMaskDistance
            )
            swipeUpdate.chatBar.dispatcher.b {
                swipeText.setImageBitmap(swipeTextMaskedBitmap)
            }
            // Distance past errorHint decides the icon state: distance 120 with hint 100 gives 20
            // and builds the masked icon, while 90 gives -10 and takes the else branch.
            val maskPositive = visualDistance - swipeUpdate.chatBar.errorHint!!
            if (maskPositive > 0) {
                val swipeIconSource = getBitmap(R.drawable.ic_chat_swipe)
                val swipeIconMaskColor =
                    getColor(R.color.chat_audio_recorder_cancelled_text)
                // A copy of the same drawable tinted with the cancelled colour, then masked by
                // maskPositive at the swipe icon view's size.
                val swipeIconMaskedSource = drawableToBitmap(
                    AppCompatResources.getDrawable(
                        WolaMapsApplication.instance, R.drawable.ic_chat_swipe
                    )!!,
                    swipeIconMaskColor
                )
                val swipeIconMaskedBitmap = swipeUpdate.chatBar.maskBitmap(
                    swipeIconMaskedSource,
                    getSwipeIcon(barCancel).width,
                    getSwipeIcon(barCancel).height,
                    maskPositive
                )
                val cancelBitmapSource = Bitmap.createBitmap(
                    swipeIconSource.width, swipeIconSource.height, Bitmap.Config.ARGB_8888
                )
                val cancelBitmapCanvas = Canvas(cancelBitmapSource)
                val cancelBitmapBounds = Rect(
                    0, 0, swipeIconSource.width, swipeIconSource.height
                )
                // The plain icon is drawn first and the masked tinted icon over it into the same
                // bounds, so the tinted part covers the plain one.
                cancelBitmapCanvas.run {
                    drawBitmap(swipeIconSource, null, cancelBitmapBounds, null)
                    drawBitmap(swipeIconMaskedBitmap, null, cancelBitmapBounds, null)
                }
                // Once drawn into cancelBitmapSource the source bitmaps are no longer needed; only
                // the composite is handed to the cancel view.
                swipeIconSource.recycle()
                swipeIconMaskedBitmap.recycle()
                swipeIconSource.recycle()
                swipeUpdate.chatBar.dispatcher.b {
                    cancel.setImageBitmap(
                        cancelBitmapSource
                    )
                }
            } else {
                swipeUpdate.chatBar.dispatcher.b {
                    onVisualCancelFinished(cancel)
                }
            }
            // Base button height plus the distance on both sides: a 48 px button at distance 20
            // gives an 88 px square.
            val backgroundSize =
                getDimensionPixelSize2(R.dimen.chat_button_height) + swipeUpdate.distance * 2
            // The existing params object is changed here and reassigned on the dispatcher, because
            // setting layoutParams is what makes the view lay itself out again.
            val micBackgroundParams = getMicBackground(barCancel).layoutParams
            micBackgroundParams.width = backgroundSize
            micBackgroundParams.height = backgroundSize
            swipeUpdate.chatBar.dispatcher.b {
                micBackground.layoutParams = micBackgroundParams
            }
            // Zero means the distance has not passed recordingHint (see the clamp above).
            if (textMaskDistance == 0) {
                swipeUpdate.chatBar.dispatcher.b {
                    onVisualSwipeFinished()
                }
            }
        }
        cancelSemaphore.release()
    }

    // Runs one step of the swipe's views on the main thread.
    private fun ThreadExecutors.b(step: ChatBarSwipeUpdate.() -> Unit) = post { swipeUpdate.step() }

    /**
     * Lets calls read as chatBar.maskBitmap(...) by forwarding to the companion ChatBar.maskBitmap
     * with this bar as its first argument.
     */
    private fun ChatBar.maskBitmap(bitmap: Bitmap, width: Int, height: Int, maskWidth: Int) =
        ChatBar.maskBitmap(this, bitmap, width, height, maskWidth)
}
