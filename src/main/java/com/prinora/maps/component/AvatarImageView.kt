/*
 * Binds a user, relationship or live relationship to an avatar through AvatarRenderer. When the
 * relationship has notifications, a badged bitmap is built on a new thread. avatarRequest acts as
 * a generation counter: each bind, pre-image and update increments it. A badged bitmap is shown
 * only if no newer increment happened meanwhile, so late results from an older bind are dropped.
 */
package com.prinora.maps.component

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import app.analytics.DependencyContainer
import app.externalevents.GuardedRunnable
import app.chat.adapter.AvatarBitmapAction
import app.chat.adapter.AvatarRenderer
import com.prinora.domain.entity.LiveRelationship
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.User
import com.prinora.fami.R

/**
 * Shows an avatar from AvatarRenderer and builds a badged bitmap when the bound relationship
 * has notifications.
 */
class AvatarImageView : AppCompatImageView {

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context) : super(context, null)

    lateinit var avatarHelper: AvatarRenderer

    /**
     * Set on each bind from the relationship's notifications, or 0 when notifications are off or
     * no relationship is given.
     */
    private var notificationCount = 0

    private var avatarRequest = 0

    private val avatarCallback = object : AvatarRenderer.AvatarCallback {

        override fun onAvatarUpdated(avatar: AvatarRenderer.AvatarState) {
            scaleType = ImageView.ScaleType.CENTER
            // Captures this update's generation; any newer bind or avatar callback before the
            // thread finishes makes request stale.
            val request = ++avatarRequest
            if (notificationCount > 0) {
                Thread(GuardedRunnable(
                    AvatarBitmapAction(
                        avatarHelper,
                        avatar.image,
                        notificationCount,
                        object : AvatarRenderer.BitmapCallback {
                            override fun onBitmapReady(avatar: Bitmap) {
                                if (request == avatarRequest) setImageBitmap(avatar)
                            }
                        }
                    ))).start()
            } else {
                setImageBitmap(avatar.image)
            }
        }

        override fun onAvatarReady(preImage: AvatarRenderer.AvatarState) {
            // The preliminary image stretches to the view, and the increment discards any badged
            // bitmap still being built.
            scaleType = ImageView.ScaleType.FIT_XY
            avatarRequest++
            setImageBitmap(preImage.image)
        }
    }

    init {
        // Layout previews skip the dependency container, so avatarHelper stays uninitialized there
        // and any bind would throw.
        if (!isInEditMode) {
            avatarHelper = DependencyContainer.createSyncHelper()
        }
    }

    /**
     * Shows the user's avatar in the given letter colour; the renderer draws at the view's own size,
     * which its layout sets from the same dimension.
     */
    fun bindAvatar(user: User, size: Int, letterColor: Int) = bindAvatar(this, user, colorRes = letterColor)

    /**
     * Java callers see this overload as bindAvatarSized; avatarSize is not used.
     */
    @JvmName("bindAvatarSized")
    fun bindAvatar(user: User, avatarSize: Int, letterColor: Int, showNotifications: Boolean = true) =
        bindAvatar(this, user, colorRes = letterColor, showNotifications = showNotifications)

    /** Shows the avatar of whichever of user, relationship and live relationship is given; avatarRadius sizes it. */
    fun bindAvatar(user: User? = null, relationship: Relationship? = null, liveRelationship: LiveRelationship? = null, avatarRadius: Int? = null) =
        bindAvatar(this, user, relationship, liveRelationship, avatarRadius)

    companion object {
        // @JvmOverloads gives Java callers overloads for the trailing defaults. The avatarRadius
        // from the member overload arrives here as number, and this call passes null as the
        // renderer's third argument.
        @JvmStatic
        @JvmOverloads
        fun bindAvatar(
            view: AvatarImageView, user: User? = null, relationship: Relationship? = null,
            liveRelationship: LiveRelationship? = null, number: Int? = null, items: List<*>? = null,
            colorRes: Int = R.color.primary_white, showNotifications: Boolean = true
        ) {
            view.notificationCount = if (showNotifications && relationship != null) {
                relationship.notifications
            } else 0
            // Incremented before asking the renderer, so a badged bitmap still pending from the
            // previous bind is discarded.
            view.avatarRequest++
            view.avatarHelper.updateAvatar(
                user,
                relationship,
                null,
                liveRelationship,
                number,
                colorRes,
                view.avatarCallback
            )
        }
    }
}
