package app.presenter

import app.image.loader.ResultCallback

/**
 * Ends leaving a group: the group screen closes with no relationship, or the error is shown.
 */
class MemberMarker(private val presenter: GroupDetailsPresenter) : ResultCallback<Boolean> {
    override fun onSuccess(result: Boolean) {
        presenter.view.hideLoading()
        presenter.navigator.removeRelationship()
    }

    override fun onError(exception: Throwable) {
        presenter.view.hideLoading()
        presenter.view.showError(exception)
    }
}
