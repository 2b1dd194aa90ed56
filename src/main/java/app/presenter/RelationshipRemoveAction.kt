package app.presenter

import app.util.show
import com.prinora.domain.entity.Relationship

/**
 * Defers showing the relationship, by id only, on the presenter's navigator.
 */
class RelationshipRemoveAction(private val owner: RelationshipItemListener,
                               private val relationship: Relationship) : Thunk
{
    override fun invoke()
    {
        show(owner.presenter.navigator, relationship.id)
    }
}
