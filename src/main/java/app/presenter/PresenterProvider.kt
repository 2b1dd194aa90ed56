/*
 * Exposes helpers from app.util and a few view and navigator calls as plain functions on one
 * object. Each function forwards its arguments unchanged and returns what the wrapped call
 * returns.
 */
package app.presenter

import app.navigation.view.ActivityView
import app.navigation.view.MeetingMapView
import app.ui.screens.GroupCreationContract
import app.ui.screens.PhotosView
import app.util.pushLimitFragmentDefault
import app.util.showDefault
import app.util.showPremiumUpgradeFragment
import com.prinora.domain.entity.LimitResult

/** Static forms of the util helpers, for callers that name them through this object. */
object PresenterProvider {
    /**
     * The qualified name points to the top-level function; a bare call would resolve to this
     * member and call itself.
     */
    fun isQuotaLimit(exception: Throwable): Boolean = app.util.isQuotaLimit(exception)
    fun showPremiumUpgradeFragment(exception: Throwable, navigator: Any?) = exception.showPremiumUpgradeFragment(navigator)
    fun pushLimitFragmentDefault(result: LimitResult, navigator: Any?) = result.pushLimitFragmentDefault(navigator)
    fun notifyDefault(navigator: ActivityView) = app.util.notifyDefault(navigator)
    /** Clears the view's loading flag. */
    fun setFlagDefault(view: GroupCreationContract) = view.setLoading(false)
    /**
     * close only hides the use-position row and does not finish the screen.
     */
    fun close(view: GroupCreationContract) = view.hideUsePosition()
    fun showDefault(navigator: MeetingMapView, relationshipId: String) = navigator.showDefault(relationshipId)
    /**
     * Switches the view to the given tab and does nothing else.
     */
    fun showWithDefaults(view: PhotosView, tab: PhotosView.HomeTab) = view.switchTab(tab)
}
