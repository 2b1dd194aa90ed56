package app.ui.screens

import androidx.annotation.StringRes
import app.core.Lifecycle
import app.image.loader.ResultCallback
import app.nav.state.BaseView
import com.prinora.domain.entity.Relationship

/**
 * Screen contract the presenter drives; the implementing view owns all UI state.
 */
interface PhotosView : BaseView, Lifecycle {

    /** As the navigator's Lifecycle, the view shows its loading while directions open. */
    override fun start() = showLoadingToken()

    override fun stop() = hideLoadingToken()

    // region Common
    override fun showLoading()

    override fun hideLoading()

    fun showError()
    // endregion

    fun showDataState()

    fun hasPendingPermission(): Boolean

    fun refresh()

    // region Tabs
    var viewType: HomeTab

    fun switchTab(tab: HomeTab) {
        viewType = tab
    }

    fun getTab(): HomeTab = viewType

    /**
     * The result of showing the message is delivered through callback.
     */
    fun showTabMessage(
        tab: HomeTab,
        message: String?,
        callback: ResultCallback<Unit>?
    )

    fun updateViewType(tab: HomeTab, relationshipId: String? = null, callback: ResultCallback<Unit>? = null) =
        showTabMessage(tab, relationshipId, callback)
    // endregion

    // region Relationship list
    fun showRelationships(list: List<Relationship>)

    fun addRelationship(oldId: String?, new: Relationship, updated: Boolean)

    fun showRelationshipDetail(relationship: Relationship)

    fun setPhotoCount(count: Int)

    /**
     * The click handler is passed together with the enabled state.
     */
    fun setDownloadEnabled(enabled : Boolean, onClick: (() -> Unit)?)

    fun setDownloadButtonText(text :String)

    fun clearSelection()

    /** The tab a relationship picked in the group switcher is shown on. */
    fun relationshipProvider(): HomeTab = getTab()

    /** Takes the overlay shown over the map, such as a chat, off the screen; [index] is not read. */
    fun removeAttachedFragment(index: Int)

    fun showChat(relationship: Relationship)
    // endregion

    fun showConfirm(@StringRes text: Int, onConfirm: (() -> Unit)?)

    enum class HomeTab {
        HOME,
        USER_INTERACTIONS,
    }
}
