/*
 * A horizontal scroll view that keeps optional references to its child widgets and one
 * WidgetClickListener. The separate click-listener classes each read widgetClickListener at click
 * time and call one of its methods. Binding stores a non-null relationship and switches the
 * meeting-point widget's active state. The unread count is passed to the chat widget, which then
 * refreshes.
 */
package app.map.details.widget

import android.content.Context
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import com.prinora.domain.entity.Relationship

class RelationshipPanel(context: Context) : HorizontalScrollView(context) {

    var headerWidget: TimerWolaWidget? = null
    var detailsWidget: ChatWidget? = null
    var meetingPointWidget: MeetingPointWidget? = null
    var membersWidget: PhotosWidget? = null
    var locationWidget: SettingsWidget? = null
    var inviteWidget: InviteWidget? = null
    lateinit var mLlMembersContainer: LinearLayout

    lateinit var mMembersWidgetList: ArrayList<UserWidget>
    var widgetClickListener: WidgetClickListener? = null
    var relationship: Relationship? = null
    /**
     * Delegates to relationship, so reads and writes of either name share one value.
     */
    var mRelationship by this::relationship

    fun bind(relationship: Relationship?) = bindRelationship(relationship)

    /**
     * A null argument keeps the stored relationship but still sets meetingPointActive to false,
     * because both checks below fail on null.
     */
    fun bindRelationship(relationship: Relationship?) {
        if (relationship != null) {
            this.relationship = relationship
        }

        // Active when a meeting point is set or there is at least one safe zone; an empty
        // safeZones list counts as none.
        meetingPointWidget?.meetingPointActive = relationship?.meetingPoint != null || relationship?.safeZones?.isNotEmpty() == true

        meetingPointWidget?.refresh()
    }

    fun setOnWidgetClickListener(onWidgetClickListener: WidgetClickListener) {
        widgetClickListener = onWidgetClickListener
    }

    /**
     * Nothing happens while detailsWidget is null.
     */
    fun setUnreadMessageCount(unreadMessageCount: Int) {
        detailsWidget?.apply {
            setUnreadMessage(unreadMessageCount)
            refresh()
        }
    }

    /**
     * Implemented by the panel's host; each click-listener class calls exactly one of these
     * methods.
     */
    interface WidgetClickListener {
        fun onPrimaryAction()

        fun onDismiss()

        fun onEditClick()

        fun onSettingsClick()

        fun onLocationClick()

        fun onMemberClick(memberId: String)

        fun onShareClick()

        fun onMoreClick()
    }
}
