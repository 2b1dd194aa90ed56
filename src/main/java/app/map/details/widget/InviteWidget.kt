/*
 * A map widget titled from the invite_wola_widget_title string. MapWidget's constructor calls
 * createIcon, which builds a white-backed FrameLayout, adds it and constrains it. This class's
 * init block then puts the invite image inside that frame. refresh is empty, so changing iAmActive
 * has no visible effect here.
 */
package app.map.details.widget

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.prinora.fami.R

class InviteWidget(context: Context) :
        MapWidget(context, context.resources.getString(R.string.invite_wola_widget_title)) {

    lateinit var mIvIcon: AppCompatImageView

    init {
        mIvIcon = AppCompatImageView(context, null)
        mIvIcon.layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        mIvIcon.scaleType = ImageView.ScaleType.CENTER_INSIDE
        mIvIcon.setImageResource(R.drawable.ic_wola_widget_invite)
        // mWidgetIcon already exists here because the superclass init, which calls createIcon,
        // runs before this init block.
        mWidgetIcon.addView(mIvIcon)
    }

    override fun createIcon() {
        mWidgetIcon = FrameLayout(context)
        // ConstraintSet links refer to views by id, and both applyConstraints and MapWidget's
        // title constraints point at this id.
        mWidgetIcon.id = R.id.mapDetailWidgetIcon
        mWidgetIcon.layoutParams = ViewGroup.LayoutParams(mWidgetSize, mWidgetSize)
        mWidgetIcon.setBackgroundResource(R.drawable.wola_widget_white_bg)
        addView(mWidgetIcon)

        applyConstraints()
    }

    override fun refresh() {
    }
}
