/*
 * Shows a rendered avatar in an alert row: both the first image and any later update go straight
 * into the holder's alertImage view.
 */
package app.album.photos

import app.chat.adapter.AvatarRenderer

class AvatarBitmapCallback(
    adapter: AlertsAdapter,
    private val target: AlertsAdapter.AlertViewHolder
) : AvatarRenderer.AvatarCallback {

    override fun onAvatarReady(preImage: AvatarRenderer.AvatarState) {
        target.alertImage.setImageBitmap(preImage.image)
    }

    override fun onAvatarUpdated(avatar: AvatarRenderer.AvatarState) {
        target.alertImage.setImageBitmap(avatar.image)
    }
}
