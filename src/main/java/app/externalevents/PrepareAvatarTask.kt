/*
 * Builds the avatar result for a cropped image URI in the background and posts it to the main
 * thread through ResultDeliveryAction. The result goes with code 0; on failure, the exception is
 * logged with the URI and target size and sent with code 1.
 */
package app.externalevents

import android.net.Uri
import app.core.Tracker
import app.image.loader.ResultCallback
import app.util.postOnMain
import unnamed.ResultDeliveryAction
import com.prinora.maps.WolaMapsApplication

class PrepareAvatarTask(
    private val helper: ProfileAvatarHelper,
    private val uri: Uri,
    private val targetSize: Int,
    @JvmField
    val callback: ResultCallback<ProfileAvatarHelper.AvatarResult?>
) : Function0<Unit> {
    override fun invoke() {
        try {
            val result = helper.prepareAvatarAndTempUri(uri, targetSize)
            postOnMain(ResultDeliveryAction(0, this, result))
        } catch (e: Exception) {
            WolaMapsApplication.tracker.logError(
                Tracker.LogLevel.MEDIA,
                "Failed prepareAvatarImagesAndTemporalUri for uri $uri target size $targetSize",
                e,
                "ProfileAvatarHelper"
            )
            postOnMain(ResultDeliveryAction(1, this, e))
        }
    }
}
