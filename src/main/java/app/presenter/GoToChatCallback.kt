package app.presenter

import app.image.loader.ResultCallback
import app.image.loader.ValueCallback
import com.prinora.domain.entity.GroupUser
import com.prinora.domain.entity.Msisdn
import com.prinora.domain.entity.Relationship

/**
 * Opens the member's own relationship for a chat: the local one when it exists, otherwise an
 * individual relationship created for the member's msisdn.
 */
class GoToChatCallback(val presenter: GroupDetailsPresenter, val user: GroupUser) : ValueCallback<Any?> {
    private val opener = object : ResultCallback<Relationship> {
        override fun onSuccess(result: Relationship) {
            presenter.view.hideLoading()
            presenter.navigator.showRelationshipDetails(result)
        }

        override fun onError(exception: Throwable) {
            presenter.view.hideLoading()
            presenter.view.showError(exception)
        }
    }

    override fun onResult(result: Any?) {
        val relationship = result as Relationship?
        if (relationship != null) {
            opener.onSuccess(relationship)
        } else {
            presenter.createRelationshipUseCase.createRelationship(listOf(Msisdn(user.data.msisdn)), Relationship.Type.INDIVIDUAL,
                    callback = opener)
        }
    }
}
