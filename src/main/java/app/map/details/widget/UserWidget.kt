/*
 * A map widget for one user, titled with the username. Its icon is the user's avatar, filling the
 * square widget frame without the white background.
 */
package app.map.details.widget

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import com.prinora.domain.entity.User
import com.prinora.fami.R
import com.prinora.maps.component.AvatarImageView

/** One member of the relationship: their avatar above their name. */
class UserWidget(context: Context, val user: User) : MapWidget(context, user.username) {

    /**
     * Set in createIcon. refresh binds the user into this view.
     */
    private lateinit var mIvAvatar: AvatarImageView

    override fun createIcon() {
        mWidgetIcon = FrameLayout(context)
        mWidgetIcon.id = R.id.mapDetailWidgetIcon
        mWidgetIcon.layoutParams = ViewGroup.LayoutParams(mWidgetSize, mWidgetSize)
        mIvAvatar = AvatarImageView(context)
        mWidgetIcon.addView(mIvAvatar, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        addView(mWidgetIcon)

        applyConstraints()
        // Binds the avatar right away, so the icon is never blank after it is created.
        refresh()
    }

    /**
     * Can be called again to rebind the same user object.
     */
    override fun refresh() {
        AvatarImageView.bindAvatar(mIvAvatar, user = user)
    }
}
