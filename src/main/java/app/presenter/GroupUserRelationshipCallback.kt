/*
 * Opens chat with a group user. An existing relationship switches straight away; otherwise an
 * individual relationship is created first, and RelationshipInteractionCallback finishes the same
 * switch.
 */
package app.presenter

import com.prinora.domain.entity.GroupUser
import com.prinora.domain.entity.Msisdn
import com.prinora.domain.entity.Relationship
import com.prinora.maps.SwitchMapUserInteractionToChat
import app.util.notifyDefault

class GroupUserRelationshipCallback(val parent: GroupUsersPresenter, val user: GroupUser) : (Relationship?) -> Unit {
    override fun invoke(relationship: Relationship?) {
        if (relationship != null) {
            // open
            parent.view.showLoading()
            // The event is registered under its class's simple name. parent.relationship must be
            // non-null here, or the !! throws.
            parent.getEventBus().register(
                    SwitchMapUserInteractionToChat::class.java.simpleName,
                    SwitchMapUserInteractionToChat(parent.relationship!!, relationship))
            parent.navigator.notifyDefault()
        } else {
            // create
            parent.createRelationshipUseCase.createRelationship(listOf(Msisdn(user.data.msisdn)), Relationship.Type.INDIVIDUAL,
                    callback = RelationshipInteractionCallback(this))
        }
    }
}
