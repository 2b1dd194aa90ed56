/*
 * Decodes the image at a URI into a bitmap and then a byte array, running as a plain function off
 * the main thread. The bytes are handed back to the main thread through JpgUploadCallbackAction
 * with code 0; any exception is logged and sent with code 1.
 */
package app.externalevents

import android.net.Uri
import app.core.Tracker
import app.image.loader.ResultCallback
import app.util.postOnMain
import com.prinora.maps.WolaMapsApplication

class DecodeAvatarByteArrayTask(
    private val helper: ProfileAvatarHelper,
    private val uri: Uri,
    val callback: ResultCallback<ByteArray?>
) : Function0<Unit> {
    override fun invoke() {
        try {
            val bitmap = helper.bitmapHelper.decodeBitmap(uri, null)
            val byteArray = helper.bitmapHelper.toByteArray(bitmap)
            postOnMain(JpgUploadCallbackAction(0, this, byteArray))
        } catch (e: Exception) {
            WolaMapsApplication.tracker.logError(
                Tracker.LogLevel.MEDIA,
                "Failed decodeAvatarByteArrayFromUri $uri",
                e,
                "ProfileAvatarHelper"
            )
            // Passes the task itself, whose callback is public, along with the exception.
            postOnMain(JpgUploadCallbackAction(1, this, e))
        }
    }
}
