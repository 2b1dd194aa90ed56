/*
 * Builds a map-style widget showing one group member's avatar, optionally with a remove badge in
 * the top-end corner. createIcon makes the white ConstraintLayout container mWidgetIcon, sized
 * mWidgetSize square. The init block needs mWidgetIcon to exist already, because it adds the
 * avatar view and, when removable, the badge into it. It then calls refresh to bind the user's
 * avatar.
 */
package app.chat.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.image.dimen.getDimensionPixelSize
import app.map.details.widget.MapWidget
import com.prinora.domain.entity.User
import com.prinora.fami.R
import com.prinora.maps.component.AvatarImageView

class GroupMemberWidget(context: Context, val user: User, private val removable: Boolean) : MapWidget(context, user.username, false, true, context.resources.getDimension(R.dimen.group_create_avatar_font)) {
    private lateinit var avatarView: AvatarImageView
    /**
     * Only initialised when removable is true; reading it otherwise throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var removeIcon: AppCompatImageView

    init {
        avatarView = AvatarImageView(context)
        avatarView.id = R.id.ivIcon
        // -1 by -1 is MATCH_PARENT in both directions, so the avatar fills the container.
        avatarView.layoutParams = ConstraintLayout.LayoutParams(-1, -1)
        avatarView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        // Placeholder image shown until refresh binds the real avatar.
        avatarView.setImageResource(R.drawable.ic_wola_widget_photos)
        mWidgetIcon.addView(avatarView)

        if (removable) {
            removeIcon = AppCompatImageView(context, null).apply {
                id = R.id.ivRemove
                layoutParams = ConstraintLayout.LayoutParams(-2, -2)
                setImageResource(R.drawable.ic_group_remove)
                mWidgetIcon.addView(this)
                // Pins the badge's top (3, TOP) and end (7, END) to the container's, at
                // wrap-content size (-2). applyTo needs the badge already added under its id.
                ConstraintSet().apply {
                    connect(id, 3, mWidgetIcon.id, 3)
                    connect(id, 7, mWidgetIcon.id, 7)
                    constrainWidth(id, -2)
                    constrainHeight(id, -2)
                }.applyTo(mWidgetIcon as ConstraintLayout)
            }
        }
        refresh()
    }

    override fun createIcon() {
        mWidgetIcon = ConstraintLayout(context)
        mWidgetIcon.id = R.id.mapDetailWidgetIcon
        mWidgetIcon.layoutParams = ViewGroup.LayoutParams(mWidgetSize, mWidgetSize)
        mWidgetIcon.setBackgroundResource(R.drawable.wola_widget_white_bg)
        addView(mWidgetIcon)
        applyConstraints()
    }


    override fun refresh() {
        // Re-binds the avatar of user at the group_create_avatar_size dimension in pixels, and can
        // be called again whenever the user's picture should be redrawn.
        AvatarImageView.bindAvatar(avatarView, user, number = getDimensionPixelSize(R.dimen.group_create_avatar_size))
    }
}
