package app.presenter

import app.image.loader.ResultCallback

/**
 * Reaches the profile tab presenter through the FacebookLoginCallback that created it.
 */
class FacebookTokenSaveCallback(private val owner: FacebookLoginCallback): ResultCallback<Unit> {

    override fun onError(exception: Throwable) {
        owner.presenter.view!!.showError(exception)
    }

    /**
     * The response is logged, then the view refreshes. A null view throws.
     */
    override fun onSuccess(response: Unit) {
        owner.presenter.logger.debug("ProfileTabPresenter", "mSaveAndSendFacebookTokenUseCase:$response")
        owner.presenter.view!!.onRefresh()
    }

}
