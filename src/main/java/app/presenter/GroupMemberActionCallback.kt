package app.presenter

import app.image.loader.ResultCallback
import com.prinora.domain.entity.Relationship

/**
 * Ends a promote, demote or remove action on a group member: the returned group is applied to the
 * details screen, or the error is shown.
 */
open class GroupMemberActionCallback<T>(val presenter: GroupDetailsPresenter) : ResultCallback<T> {
    override fun onSuccess(result: T) {
        presenter.view.hideLoading()
        GroupDetailsPresenter.onRelationshipLoaded(presenter, result as Relationship)
    }

    override fun onError(exception: Throwable) {
        presenter.view.hideLoading()
        presenter.view.showError(exception)
    }
}

class PromoteMemberCallback(presenter: GroupDetailsPresenter) : GroupMemberActionCallback<Any>(presenter)

class DemoteAdminCallback(presenter: GroupDetailsPresenter) : GroupMemberActionCallback<Any>(presenter)

class RemoveMemberCallback(presenter: GroupDetailsPresenter) : GroupMemberActionCallback<Relationship>(presenter)
