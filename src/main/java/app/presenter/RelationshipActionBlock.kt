package app.presenter

import com.prinora.domain.entity.RelationshipMember

class RelationshipActionBlock(private val owner: GeofenceDetailsPresenter,
                              private val member: RelationshipMember):
    (OpenRelationshipFromListAction) -> Unit{
    override fun invoke(action: OpenRelationshipFromListAction) {
        // Always passes true and the member. The remove action keeps this block and the action.
        owner.handleRelationshipAction(action, true, member, RelationshipRemoveAction(this, action))
    }
}
