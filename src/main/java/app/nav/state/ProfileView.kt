package app.nav.state

import android.graphics.drawable.Drawable
import com.prinora.domain.entity.User

/**
 * What ProfileView's presenter asks of its screen.
 */
interface ProfileView : BaseView {
    fun bindUser(user: User)
    fun getAvatarSize(): Int
    fun setAvatarDrawable(drawable: Drawable)
}
