package com.prinora.maps.view.contract

import android.graphics.drawable.Drawable
import app.nav.state.BaseView
import com.prinora.domain.entity.User

/**
 * The profile tab: the user's picture, details and edit controls.
 */
interface ProfileTabView : BaseView {
    fun showUser(user: User)
    fun setProfileImageDrawable(drawable: Drawable)
    fun getProfileImageSize(): Int
    fun showProfileDetails(name: String, msisdn: String, email: String, password: String)
    fun showEditControls()
}
