/*
 * Base ConstraintLayout for the map-detail widgets: a square icon container on top with a
 * single-line centred title under it. Construction runs in a fixed order: size and margin are read
 * from resources, the widget's own width is set, then the subclass's createIcon must assign and
 * add mWidgetIcon (calling applyConstraints to place it). After that come the optional elevation
 * and the title, which is constrained beneath the icon. Setting iAmActive calls the subclass's
 * refresh, while wolaActive is a plain flag.
 */
package app.map.details.widget

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import app.image.dimen.getDimension2
import app.util.setWolaFont
import com.prinora.fami.R

abstract class MapWidget(
        context: Context,
        val title: String,
        val showShadow: Boolean = true,
        private val boldTitle: Boolean = false,
        private val titleSize: Float? = null
) : ConstraintLayout(context) {
    /**
     * Plain flag; unlike iAmActive, setting it triggers no refresh.
     */
    internal var wolaActive: Boolean = false

    /**
     * Each assignment calls refresh, even when the value is unchanged.
     */
    internal var iAmActive: Boolean = false
        set(value) {
            field = value
            refresh()
        }

    lateinit var mWidgetIcon: ViewGroup
    /**
     * Declared before init, so these are already set when init and the subclass's createIcon use
     * them.
     */
    var mWidgetSize = resources.getDimensionPixelOffset(R.dimen.map_details_widgets_size)
    var mWidgetMargin = resources.getDimensionPixelOffset(R.dimen.map_details_widgets_margin)

    init {
        // Width leaves a margin on both sides of the icon: a 56 px icon with an 8 px margin gives
        // 72 px.
        layoutParams = LayoutParams(mWidgetSize + 2 * mWidgetMargin, ViewGroup.LayoutParams.WRAP_CONTENT)

        // Subclasses must assign the lateinit mWidgetIcon here, since it is read just below. Their
        // own property initializers have not run yet at this point.
        createIcon()

        if (showShadow) {
            ViewCompat.setElevation(mWidgetIcon, getDimension2(R.dimen.shadow_elevation))
        }

        val tvTile = TextView(context)
        if (boldTitle) {
            tvTile.typeface = ResourcesCompat.getFont(tvTile.context, R.font.sf_bold)
        } else {
            tvTile.setWolaFont()
        }
        tvTile.id = R.id.tvTitle
        tvTile.maxLines = 1
        tvTile.ellipsize = TextUtils.TruncateAt.END
        tvTile.gravity = Gravity.CENTER
        tvTile.setPadding(
                0,
                resources.getDimensionPixelOffset(R.dimen.map_details_text_padding),
                0,
                resources.getDimensionPixelOffset(R.dimen.map_details_text_padding)
        )
        // A titleSize passed in is taken as pixels and overrides the default dimension.
        tvTile.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                titleSize ?: resources.getDimension(R.dimen.map_details_text_size)
        )
        tvTile.text = title
        addView(tvTile)

        // Top goes to the icon's bottom, and start and end go to the icon's edges, so the title
        // sits under the icon and is centred across its width. This set names only tvTile, while
        // applyConstraints names only mWidgetIcon.
        with(ConstraintSet()) {
            connect(
                tvTile.id, ConstraintSet.TOP,
                mWidgetIcon.id, ConstraintSet.BOTTOM
            )
            connect(
                tvTile.id, ConstraintSet.START,
                mWidgetIcon.id, ConstraintSet.START
            )
            connect(
                tvTile.id, ConstraintSet.END,
                mWidgetIcon.id, ConstraintSet.END
            )
            constrainHeight(tvTile.id, ConstraintSet.WRAP_CONTENT)
            applyTo(this@MapWidget)
        }
    }

    abstract fun createIcon()

    /**
     * Pins the icon to the parent's top, start and end with equal margins at a fixed mWidgetSize
     * square. Pulling start and end both to the parent centres it within the mWidgetSize + 2 ×
     * margin width. Subclasses call this from createIcon after adding the icon.
     */
    fun applyConstraints() {
        with(ConstraintSet()) {
            connect(
                    mWidgetIcon.id, ConstraintSet.TOP,
                    ConstraintSet.PARENT_ID, ConstraintSet.TOP
            )
            connect(
                    mWidgetIcon.id, ConstraintSet.START,
                    ConstraintSet.PARENT_ID, ConstraintSet.START
            )
            connect(
                    mWidgetIcon.id, ConstraintSet.END,
                    ConstraintSet.PARENT_ID, ConstraintSet.END
            )
            constrainWidth(mWidgetIcon.id, mWidgetSize)
            constrainHeight(mWidgetIcon.id, mWidgetSize)
            setMargin(mWidgetIcon.id, ConstraintSet.TOP, mWidgetMargin)
            setMargin(mWidgetIcon.id, ConstraintSet.START, mWidgetMargin)
            setMargin(mWidgetIcon.id, ConstraintSet.END, mWidgetMargin)
            applyTo(this@MapWidget)
        }
    }

    /**
     * Called by the iAmActive setter and by owners such as RelationshipPanel after they change a
     * widget's state.
     */
    abstract fun refresh()
}
