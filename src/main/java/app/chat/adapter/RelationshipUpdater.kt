/*
 * When invoked, reloads the owner's marker image unforced until the owner's clock reaches endTime,
 * then reports the user as selected; endTime must be set.
 */
package app.chat.adapter

import com.prinora.domain.entity.RelationshipMember
import com.prinora.domain.entity.User

class RelationshipUpdater(private val owner: MapMarkerHandler, index: Int, private val user: User?, private val member: RelationshipMember?) : () -> Unit {

    override fun invoke() {
        if (owner.clock.currentMillis() < owner.endTime!!) {
            owner.markerLoader.forceReload = false
            owner.loadMarkerImage(AvatarLoadListener(owner))
        } else {
            owner.callback?.onMemberSelected(user!!.id, member?.relationshipId)
        }
    }
}
