/*
 * Shows loading, then asks the leave use case to leave the presenter's group. The relationship
 * must be set, and MemberMarker takes the result.
 */
package app.presenter

import app.usecase.LeaveGroupUseCase

class LeaveGroupAction(private val presenter: GroupDetailsPresenter) : () -> Unit {
    override fun invoke() {
        presenter.view.showLoading()
        val id = presenter.relationship!!.id
        val useCase = presenter.leaveGroupUseCase
        val requestValues = LeaveGroupUseCase.RequestValues(id, true)
        useCase.executeUseCase(requestValues, MemberMarker(presenter))
    }
}
