/*
 * Handles app updates. It builds an intent to this package's store listing and logs the installed
 * version against the mandatory one through the tracker. It also shows an update dialog with two
 * actions: one opens the store and closes the task, the other closes the task and ends the process
 * with System.exit(0).
 */
package app.externalevents

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.core.Tracker
import app.core2.TimeFormatter
import app.core2.UserState
import app.db.migration.BaseAppVersionHelper
import app.dialog.VersionUpdateDialog
import com.prinora.domain.entity.AppVersions
import com.prinora.maps.navigator.BaseNavigatorImpl

class AppVersionHelper(context: Context, tracker: Tracker, val sharedPreferences: UserState, val dateHelper: TimeFormatter) : BaseAppVersionHelper(context, tracker) {
    /**
     * The package name of the given context fills the market: details URI, so the intent targets
     * this app's own listing.
     */
    fun buildMarketIntent(context: Context) = context.packageName.let {
        try {
            Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$it"))
        }
        catch (exception: ActivityNotFoundException) {
            Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$it"))
        }
    }

    fun logVersions(versions: AppVersions, versionName: String) = tracker.logMessage(
        "AppVersionHelperKt",
        "actual version ${versions.appVersionCode} $versionName" +
                " mandatory version ${versions.mandatoryVersion}"
    )

    fun showUpdateDialog(navigator: BaseNavigatorImpl) {
        VersionUpdateDialog(
            navigator,
            true,
            { navigator.run {
                try {
                    startActivity(buildMarketIntent(this))
                }
                catch (exception: ActivityNotFoundException) {
                    // Reached when no activity can handle the market: URI, so the listing opens
                    // through the web store address instead.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
                }
                // Runs after either branch and closes this task's activities once the store has
                // been launched.
                finishAffinity()
            } },
            { navigator.run { finishAffinity(); System.exit(0) } },
            null
        )
        .show()
    }
}
