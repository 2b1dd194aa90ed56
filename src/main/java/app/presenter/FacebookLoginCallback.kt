/*
 * Receives the outcome of a Facebook login for the profile tab. A failure is only logged under the
 * ProfileTabPresenter tag, and nothing is shown to the view. On success the token goes to the
 * presenter's premiumUseCase, paired with a FacebookTokenSaveCallback that reaches the presenter
 * back through this object.
 */
package app.presenter

import app.core.Tracker
import app.externalevents.FacebookLoginHelper
import app.image.loader.ResultCallback
import app.usecase.SaveAndSendFacebookTokenUseCase
import app.util.messageOrNull

class FacebookLoginCallback(val presenter: ProfileTabPresenter) : ResultCallback<FacebookLoginHelper.FacebookInfo> {

    override fun onError(exception: Throwable) {
        presenter.logger.log(Tracker.LogLevel.ERROR, exception.messageOrNull, exception, "ProfileTabPresenter")
    }

    override fun onSuccess(facebookInfo: FacebookLoginHelper.FacebookInfo) {
        presenter.logger.info("ProfileTabPresenter", "Facebook token received")
        presenter.premiumUseCase.executeUseCase(SaveAndSendFacebookTokenUseCase.SaveAndSendFacebookTokenParams(
                facebookInfo.token), FacebookTokenSaveCallback(this))
    }

}
