/*
 * Adapts avatar renderer callbacks to a bitmap lambda: onAvatarUpdated passes the image on through
 * a new thread wrapped in GuardedRunnable, and onAvatarReady does nothing.
 */
package app.chat.push

import android.graphics.Bitmap
import app.chat.adapter.AvatarRenderer
import app.externalevents.GuardedRunnable

class ImageLoadListener(private val callback: (Bitmap) -> Unit) : AvatarRenderer.AvatarCallback {

    override fun onAvatarReady(preImage: AvatarRenderer.AvatarState) {
    }

    override fun onAvatarUpdated(avatar: AvatarRenderer.AvatarState) {
        // Hand the loaded image over on a separate thread.
        Thread(GuardedRunnable {
            callback.invoke(avatar.image)
        }).start()
    }
}
