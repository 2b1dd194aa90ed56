/*
 * A map widget that shows the photos glyph until photoUrl is set and refresh is called. After
 * that, it loads the photo into the same square with Picasso.
 */
package app.map.details.widget

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.prinora.fami.R
import com.squareup.picasso.Picasso

/** The relationship's photos: the last photo's thumbnail once there is one. */
class PhotosWidget(context: Context) :
        MapWidget(context, context.resources.getString(R.string.photos_wola_widget_title)) {

    /**
     * Read only by refresh. Setting it does nothing until refresh is called.
     */
    var photoUrl: String? = null
    /**
     * Kept as a field so that refresh can swap the glyph for the photo.
     */
    private lateinit var mIvIcon: AppCompatImageView

    override fun createIcon() {
        mWidgetIcon = FrameLayout(context)
        mWidgetIcon.id = R.id.mapDetailWidgetIcon
        mWidgetIcon.layoutParams = ViewGroup.LayoutParams(mWidgetSize, mWidgetSize)
        mWidgetIcon.setBackgroundResource(R.drawable.wola_widget_white_bg)
        mIvIcon = AppCompatImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setImageResource(R.drawable.ic_wola_widget_photos)
        }
        mWidgetIcon.addView(mIvIcon, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        addView(mWidgetIcon)

        applyConstraints()
    }

    override fun refresh() {
        // With no URL, the glyph and its CENTER_INSIDE scaling stay as they are.
        val url = photoUrl ?: return
        // Switches to CENTER_CROP so that the photo fills the square icon. The glyph is used as
        // the placeholder while the photo loads.
        mIvIcon.scaleType = ImageView.ScaleType.CENTER_CROP
        Picasso.get().load(url).placeholder(R.drawable.ic_wola_widget_photos).into(mIvIcon)
    }
}
