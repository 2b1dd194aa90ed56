/*
 * Draws the badge onto the bitmap through the owner renderer, then hands the result to
 * BitmapSetLambda on the main thread.
 */
package app.chat.adapter

import android.graphics.Bitmap
import app.util.postOnMain

class AvatarBitmapAction(
    val owner: AvatarRenderer,
    val bitmap: Bitmap,
    val badge: Int,
    val callback: AvatarRenderer.BitmapCallback,
) : Function0<Unit> {

    override fun invoke() {
        val result = owner.drawBadge(bitmap, badge)
        postOnMain(BitmapSetLambda(this, result))
    }
}
