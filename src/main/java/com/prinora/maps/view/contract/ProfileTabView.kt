package com.prinora.maps.view.contract

import app.nav.state.ProfileAvatarView
import com.prinora.domain.entity.User

/**
 * The profile tab: the user's picture, details and edit controls.
 */
interface ProfileTabView : ProfileAvatarView {
    fun showUser(user: User)
    fun getProfileImageSize(): Int
    fun showProfileDetails(name: String, msisdn: String, email: String, password: String)
    fun showEditControls()

    override val imageSize: Int get() = getProfileImageSize()

    /** The screen opens with its edit controls shown. */
    override fun refresh() = showEditControls()
}
