/*
 * Gives the group details screen its own method names while keeping it an IntroContract. Each
 * IntroContract method overridden here forwards to one group method, so an implementer writes only
 * the group methods. finishView, openSettings and showPermissionRationale do nothing.
 */
package app.ui.screens

import android.graphics.drawable.Drawable
import app.album.photos.GroupPeopleAdapter

/**
 * The group details screen under its own names. Each [IntroContract] call that the group details
 * presenter makes reaches the matching one here.
 */
interface GroupDetailsContract : IntroContract {
    fun loadGroupAvatar(avatar: Drawable)
    fun showAvatarImage(url: String)
    fun showCardView(groupPeopleAdapter: GroupPeopleAdapter)
    fun showVisibleButtons()
    fun showRetryButton()
    fun showLoadingEnd()
    fun showGroupInfo()
    fun hideSearchPeople()
    fun showCreateOrEditGroupButton()
    fun transitionComplete()
    fun dialogConfirmMessage()
    fun setGroupName(name: String)
    fun setIconGroupAdmin(teamId: Int)
    fun showContactRationale()
    fun prepareViewPausing()
    /**
     * Its result is what getCardCount returns to IntroContract callers.
     */
    fun setCardHeight(): Int

    /**
     * A drawable given as the intro logo is shown as the group avatar.
     */
    override fun setLogo(drawable: Drawable) = loadGroupAvatar(drawable)

    // The group's stored photo url
    override fun showTitle(title: String) = showAvatarImage(title)

    // The group's title
    override fun showError(error: String) = setGroupName(error)

    override fun showEmptyState() = showCreateOrEditGroupButton()

    override fun navigateNext() = transitionComplete()

    override fun hideEmptyState() = hideSearchPeople()

    override fun dismissDialog() = dialogConfirmMessage()

    override fun showCard(card: GroupPeopleAdapter) = showCardView(card)

    override fun getCardCount(): Int = setCardHeight()

    override fun showRetry() = showVisibleButtons()

    /**
     * Hiding the retry runs the implementer's showContactRationale.
     */
    override fun hideRetry() = showContactRationale()

    override fun finishView() {}

    override fun openSettings() {}

    override fun showPermissionRationale() {}
}
