/*
 * A titled picture card built on ConstraintLayout. Construction inflates its layout, finds the
 * picture and title views, and reads two resource ids from the styleable attributes. The title is
 * bound at once. The image id is only stored, and it is drawn in onMeasure once the card's size is
 * known: there the bitmap helper crops it with rounded corners into the picture view, or, in the
 * layout editor, the resource is set directly. Crop failures reach CropCallback, which logs them
 * as errors through the analytics tracker.
 */
package com.prinora.maps.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.Tracker
import app.image.loader.ResultCallback
import app.analytics.AnalyticsTrackerImpl
import app.analytics.DependencyContainer
import app.externalevents.BitmapHelper
import com.prinora.fami.R

class CarrouselPictureCard(context: Context, attr: AttributeSet) : ConstraintLayout(context, attr) {

    private var pictureView: ImageView? = null
    private var titleView: TextView? = null

    /**
     * Null until setImage is called; while it is null, onMeasure leaves the picture view
     * untouched.
     */
    private var imageResId: Int? = null

    /**
     * Assigned only outside edit mode, and onMeasure reads it only outside edit mode, so the
     * layout preview never reaches the uninitialised property.
     */
    private lateinit var bitmapHelper: BitmapHelper

    companion object {

        /**
         * A non-null text wins over textResId. When both are null the title keeps whatever it
         * already shows.
         */
        fun bindTitle(card: CarrouselPictureCard, text: String? = null, textResId: Int? = null) {
            if (text != null) card.titleView!!.text = text
            else if (textResId != null) card.titleView!!.setText(textResId)
        }
    }

    init {
        // The layout editor cannot build the dependency container, so the helper is skipped in
        // edit mode.
        if (!isInEditMode) {
            bitmapHelper = DependencyContainer.createBaseContextHelper()
        }

        View.inflate(getContext(), R.layout.carrousel_picture_card, this)

        pictureView = findViewById(R.id.ivPicture)
        titleView = findViewById(R.id.tvTitle)

        // Attributes are read by position (0 is the image, 1 is the title), and an id of 0 means
        // the attribute was not given.
        val typedArray = context.obtainStyledAttributes(attr, R.styleable.CarrouselPictureCard, 0, 0)
        try {
            val image = typedArray.getResourceId(0, 0)
            val title = typedArray.getResourceId(1, 0)
            if (title != 0) bindTitle(this, textResId = title)
            // Only records the id; nothing is drawn until the next measure pass.
            if (image != 0) setImage(image)
        } finally {
            // Recycled in finally so the TypedArray is returned even if binding throws.
            typedArray.recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Runs on every measure pass, so the crop is requested again each time. It uses the sizes
        // that super.onMeasure has just set.
        imageResId?.let {
            if (isInEditMode) pictureView?.setImageResource(it)
            else bitmapHelper.cropWithCorners(
                it,
                width = measuredWidth,
                height = measuredHeight,
                cornerRadius = resources.getDimension(R.dimen.carrousel_picture_card_corner),
                callback = CropCallback(),
                target = pictureView!!
            )
        }
    }

    fun bindTitle(text: String?) = bindTitle(this, text)

    /**
     * Does not request a layout, so a new id shows only when the view is next measured.
     */
    fun setImage(resId: Int) {
        imageResId = resId
    }

    class CropCallback : ResultCallback<Unit> {
        override fun onSuccess(result: Unit) {
        }

        /**
         * Failures are logged with the class name as tag. onSuccess is intentionally empty.
         */
        override fun onError(exception: Throwable) {
            val tracker = AnalyticsTrackerImpl.getInstance()
            tracker.log(Tracker.LogLevel.ERROR, "Could not crop with corners", exception, "CarrouselPictureCard")
        }
    }
}
