/*
 * Declares the calls an intro-style screen must answer on top of BaseView, with default bodies for
 * setting an avatar and hiding progress.
 */
package app.ui.screens

import android.graphics.drawable.Drawable
import app.album.photos.GroupPeopleAdapter
import app.nav.state.BaseView

/**
 * View contract built on [BaseView].
 *
 * @see app.nav.state.BaseView
 */

interface IntroContract : BaseView
{
    fun setLogo(drawable: Drawable)

    /** The group's new photo; without one the logo stays. */
    fun showAvatar(avatar: Drawable?) {
        // A null avatar skips setLogo entirely, so nothing is cleared.
        avatar?.let { setLogo(it) }
    }

    fun showTitle(title: String)

    fun showEmptyState()
    fun hideEmptyState()

    fun showCard(card: GroupPeopleAdapter)

    fun getCardCount(): Int

    fun dismissDialog()

    fun navigateNext()

    fun hideRetry()

    fun showError(error: String)

    override fun showMessageRes(messageRes: Int)

    fun finishView()

    fun openSettings()

    fun showPermissionRationale()
    fun showRetry()

    // Hiding progress is just BaseView's hideLoading, unless an implementation overrides it.
    fun hideProgress() = hideLoading()
}
