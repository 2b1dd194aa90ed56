/*
 * A map widget with a meeting-point glyph whose opacity shows whether the relationship has a
 * meeting point or any safe zone. The flag is read from the relationship once, at construction.
 * Later changes must set meetingPointActive and then call refresh.
 */
package app.map.details.widget

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.prinora.domain.entity.Relationship
import com.prinora.fami.R

/** The group's meeting point and safe zones; dimmed while the group has neither. */
class MeetingPointWidget(context: Context, relationship: Relationship) :
        MapWidget(context, context.resources.getString(R.string.meeting_point_wola_widget_title)) {

    /**
     * True if there is a meeting point or at least one safe zone. This initializer runs before the
     * init block, so the first refresh sees it.
     */
    var meetingPointActive = relationship.meetingPoint != null || relationship.safeZones.isNotEmpty()

    init {
        // refresh reads mWidgetIcon, so that view must already exist when this subclass
        // initializer runs.
        refresh()
    }

    override fun createIcon() {
        mWidgetIcon = FrameLayout(context)
        mWidgetIcon.id = R.id.mapDetailWidgetIcon
        mWidgetIcon.layoutParams = ViewGroup.LayoutParams(mWidgetSize, mWidgetSize)
        mWidgetIcon.setBackgroundResource(R.drawable.wola_widget_white_bg)
        mWidgetIcon.addView(AppCompatImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setImageResource(R.drawable.ic_wola_widget_meeting_point)
        }, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        addView(mWidgetIcon)

        applyConstraints()
    }

    override fun refresh() {
        // 1 is fully opaque, and 0.4 dims the icon to 40 %.
        mWidgetIcon.alpha = if (meetingPointActive) 1f else 0.4f
    }
}
