/*
 * Acts on a wola picked in search. A group without a pending time request is joined. A wola that
 * has a pending request has that request confirmed with its id and duration. Otherwise a warning
 * is logged and a MISSING_WOLA_TIME_REQUEST error is shown.
 */
package app.presenter

import app.core.Tracker
import app.errors.ErrorCode
import com.prinora.domain.entity.RelationshipId
import com.prinora.domain.entity.Wola
import com.prinora.domain.exceptions.WolaException

class PendingTimeRequestHandler(val presenter: SearchPresenter) : (Wola, RelationshipId) -> Unit {
    override fun invoke(wola: Wola, relationshipId: RelationshipId) {
        if (wola.pendingTimeRequest == null && wola.isGroup) {
            presenter.view.showLoading()
            presenter.joinGroupUseCase.join(relationshipId.value, wola.id, SaveCallback(presenter, relationshipId.value))
        } else wola.pendingTimeRequest?.let {
            presenter.view.showLoading()
            presenter.confirmTimeRequestUseCase.confirmTimeRequest(relationshipId.value, it.id, it.duration, MemberSaveCallback(presenter, relationshipId.value))
        } ?: run {
            val exception = WolaException(ErrorCode.MISSING_WOLA_TIME_REQUEST, "$relationshipId in wola $wola")
            presenter.logger.log(Tracker.LogLevel.WARNING, "Missing pending time request", exception, "SearchPresenter")
            presenter.view.showError(exception)
        }
    }
}
