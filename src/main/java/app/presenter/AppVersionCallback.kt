/*
 * Reacts to the server's version answer by comparing the running app's version code with a
 * mandatory and a recommended threshold. Below the mandatory one the helper shows its update
 * dialog; below only the recommended one a counter in shared preferences decides whether a
 * non-forced VersionUpdateDialog appears; otherwise nothing is shown.
 */
package app.presenter

import app.image.loader.ResultCallback
import app.core.Tracker.LogLevel
import app.externalevents.DismissDialogAction
import app.dialog.VersionUpdateDialog
import app.externalevents.AppVersionHelper
import app.externalevents.OpenStoreAction
import com.prinora.domain.entity.AppVersions
import com.prinora.maps.WolaMapsApplication
import com.prinora.maps.navigator.BaseNavigatorImpl

class AppVersionCallback(val presenter: MapPresenter) : ResultCallback<AppVersions> {
    
    /**
     * A failed version fetch is only logged, and the user sees nothing.
     */
    override fun onError(exception: Throwable) {
        presenter.logger.logError(
            LogLevel.ERROR,
            "Couldn't get server app version", exception, "MapPresenter"
        )
    }
    
    override fun onSuccess(versions: AppVersions) {
        val presenter = presenter
        val helper: AppVersionHelper = presenter.appVersionHelper
        val navigator: BaseNavigatorImpl = presenter.getNavigatorImpl()
        val appVersion: Int = versions.appVersionCode
        // The mandatory check runs first, so a version below both thresholds takes this branch:
        // code 5 with mandatory 6 and recommended 8 logs the versions and shows the helper's
        // dialog.
        if (appVersion < versions.mandatoryVersion) {
            helper.logVersions(versions, "<")
            WolaMapsApplication.trackingEnabled = true
            helper.showUpdateDialog(navigator)
        } else if (appVersion < versions.recommendedVersion) {
            helper.tracker.logDebug("AppVersionHelperKt", "Recommended version is higher " + versions.recommendedVersion)
            WolaMapsApplication.trackingEnabled = false
            var newCount = 0
            val count: Int = helper.sharedPreferences.recommendedUpdateCount
            // The dialog is shown once the counter reaches ten, then the counter starts over
            if (count >= 10) {
                val maxDate: Long? = versions.maxDate
                val release: String =
                    if (maxDate != null) helper.dateHelper.formatWeekday(maxDate) else ""
                VersionUpdateDialog(
                    navigator,
                    false,
                    OpenStoreAction(helper, navigator),
                    DismissDialogAction,
                    release
                ).show()
            } else {
                newCount = count + 1
            }
            // Zero is stored after the dialog is shown, and count plus one otherwise, so a stored
            // 9 becomes 10 and the next recommended-version answer shows the dialog.
            helper.sharedPreferences.setRecommendedUpdateCount(newCount)
        } else {
            WolaMapsApplication.trackingEnabled = false
        }
    }
}
