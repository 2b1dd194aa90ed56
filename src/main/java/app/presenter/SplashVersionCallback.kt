/*
 * Decides after the server version request whether to force an update or continue. A version code
 * below the mandatory one is logged with "<", enables tracking and shows the update dialog.
 * Otherwise it moves on to the login check through LoginResultHandler. A failed request is logged
 * as a warning and takes that same path.
 */
package app.presenter

import app.core.Tracker.LogLevel
import app.image.loader.ResultCallback
import com.prinora.domain.entity.AppVersions
import com.prinora.maps.WolaMapsApplication
import com.prinora.maps.navigator.BaseNavigatorImpl

class SplashVersionCallback(val presenter: SplashPresenter) : ResultCallback<AppVersions> {
    override fun onError(exception: Throwable) {
        val logger = presenter.logger
        val level = LogLevel.APP_VERSION
        val msg = "Couldn't get server app version"
        val tag = "SplashPresenter"
        logger.logWarning(level, msg, exception, tag)
        val useCase3 = presenter.checkIfIsLoggedUseCase
        val callback = LoginResultHandler(presenter)
        useCase3.checkIsLogged(callback)
    }

    override fun onSuccess(response: AppVersions) {
        val versionHelper = presenter.appVersionHelper
        val nav = presenter.navigator
        // Example: code 40 with mandatory 42 forces the update. Code 42 with mandatory 42
        // continues.
        if (response.appVersionCode < response.mandatoryVersion) {
            versionHelper.logVersions(response, "<")
            WolaMapsApplication.trackingEnabled = true
            // Requires the navigator to be a BaseNavigatorImpl, otherwise the cast throws.
            versionHelper.showUpdateDialog(nav as BaseNavigatorImpl)
        } else {
            versionHelper.logVersions(response, ">=")
            val useCase3 = presenter.checkIfIsLoggedUseCase
            val callback2 = LoginResultHandler(presenter)
            useCase3.checkIsLogged(callback2)
        }
    }
}
