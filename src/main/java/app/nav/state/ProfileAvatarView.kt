package app.nav.state

import android.graphics.drawable.Drawable

/**
 * The profile picture screen.
 */
interface ProfileAvatarView : BaseView {
    /** The avatar's size in pixels, read when the picker prepares an image. */
    val imageSize: Int
    fun refresh()
    fun setProfileImageDrawable(drawable: Drawable)
}
