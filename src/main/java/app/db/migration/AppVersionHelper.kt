/*
 * Reads the app's version name from the package manager; any exception, including a null name hit
 * by !!, is logged and yields "0.x".
 */
package app.db.migration

import android.content.Context
import app.core.Tracker

open class AppVersionHelper(
    protected val context: Context,
    val tracker: Tracker,
) {

    fun getAppVersion(): String {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName!!
        } catch (e: Exception) {
            tracker.logWarn(Tracker.LogLevel.ERROR, "Could not get package name", e, "AppVersionHelper")
            "0.x"
        }
    }
}

/** The name app.externalevents.AppVersionHelper extends. */
typealias BaseAppVersionHelper = AppVersionHelper
