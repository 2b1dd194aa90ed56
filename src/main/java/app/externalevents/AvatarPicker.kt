package app.externalevents

import android.net.Uri
import app.nav.state.BaseView
import app.navigation.view.PermissionListener
import app.navigation.view.PhotoView2
import com.prinora.domain.entity.ImageData
import com.prinora.fami.R
import java.io.File

/**
 * Turns the picture that the navigator hands back into an avatar at the size the screen asks for,
 * and passes it on; a picture that can't be had or read is told on the screen.
 */
class AvatarPicker(
    private val view: BaseView,
    private val profileAvatarHelper: ProfileAvatarHelper,
    private val avatarSize: () -> Int,
    private val onAvatar: (ProfileAvatarHelper.AvatarResult) -> Unit
) : PhotoView2.PhotoCallback, PermissionListener {

    override fun onImageSelected(imageData: ImageData) {
        val avatar = try {
            profileAvatarHelper.prepareAvatarAndTempUri(Uri.fromFile(File(imageData.path)), avatarSize())
        } catch (e: Exception) {
            null
        }
        if (avatar != null) onAvatar(avatar) else onCancelled()
    }

    override fun onCancelled() {
        view.showMessageRes(R.string.ppp_error_obtaining_image_default)
    }

    /** Without the camera or the gallery there is no image to take. */
    override fun onPermissionsDenied(permissions: List<String>, always: Boolean) = onCancelled()
}
