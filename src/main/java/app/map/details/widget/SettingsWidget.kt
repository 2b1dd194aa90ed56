/*
 * A map widget with a fixed settings glyph on the white widget background. It has no state, so
 * there is nothing to refresh.
 */
package app.map.details.widget

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.prinora.fami.R

/** The group's further actions. */
class SettingsWidget(context: Context) :
        MapWidget(context, context.resources.getString(R.string.settings_wola_widget_title)) {

    /**
     * Builds the square icon at the shared widget size and centers the glyph in it, as the other
     * widgets do.
     */
    override fun createIcon() {
        mWidgetIcon = FrameLayout(context)
        mWidgetIcon.id = R.id.mapDetailWidgetIcon
        mWidgetIcon.layoutParams = ViewGroup.LayoutParams(mWidgetSize, mWidgetSize)
        mWidgetIcon.setBackgroundResource(R.drawable.wola_widget_white_bg)
        mWidgetIcon.addView(AppCompatImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setImageResource(R.drawable.ic_wola_widget_settings)
        }, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        addView(mWidgetIcon)

        applyConstraints()
    }

    /**
     * Left empty because the icon never changes.
     */
    override fun refresh() {
    }
}
