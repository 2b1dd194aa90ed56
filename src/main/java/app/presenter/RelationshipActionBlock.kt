package app.presenter

import com.prinora.domain.entity.LimitResult
import com.prinora.domain.entity.RelationshipMember

class RelationshipActionBlock(val owner: GeofenceDetailsPresenter,
                              val member: RelationshipMember):
    (GeofenceDetailsPresenter.PresenterState) -> Unit{
    override fun invoke(action: GeofenceDetailsPresenter.PresenterState) {
        // Always passes true (the entry column) and the member. The remove action keeps this block and the state.
        owner.handleRelationshipAction(action, true, member, RelationshipRemoveAction(this, action))
    }
}

typealias ZoneLimitCheckAction = RelationshipActionBlock

/** Checks the plan's notification limit before the member's column is toggled. */
fun GeofenceDetailsPresenter.handleRelationshipAction(state: GeofenceDetailsPresenter.PresenterState, entry: Boolean,
        member: RelationshipMember, limitCallback: (LimitResult) -> Unit) =
    GeofenceDetailsPresenter.checkNotificationLimit(this, state, entry, member, limitCallback)
