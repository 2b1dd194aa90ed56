/*
 * Forwards a click to the panel listener's onMemberClick with the bound member's user id. The
 * listener is looked up at click time, so one set later still receives it.
 */
package app.map.details.widget

import android.view.View
import com.prinora.domain.entity.RelationshipMember

class MemberClickListener(
    val member: RelationshipMember,
    val widget: RelationshipPanel
) : View.OnClickListener {
    override fun onClick(v: View) {
        widget.widgetClickListener?.onMemberClick(member.user.id)
    }
}
