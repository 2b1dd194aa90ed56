package app.presenter

import com.prinora.domain.entity.LimitResult

/**
 * Answer of the limit check for the member's entry column: toggles it when allowed.
 */
class RelationshipRemoveAction(private val owner: RelationshipActionBlock,
                               private val state: GeofenceDetailsPresenter.PresenterState) : (LimitResult) -> Unit
{
    override fun invoke(result: LimitResult)
    {
        toggleMemberNotifications(result, owner.owner, state, owner.member, entry = true, exit = false)
    }
}
