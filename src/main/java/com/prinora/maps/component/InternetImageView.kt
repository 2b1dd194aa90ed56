/*
 * Image view that loads a URL through a BitmapHelper from DependencyContainer, passing the
 * requested width and height kept in two fields. The XML constructor fills those sizes only when
 * layout_width and layout_height reference dimension resources. loadUrlWithSize and the optional
 * arguments of loadImage overwrite them, and the new values persist for later loads. In edit mode
 * no helper is created.
 */
package com.prinora.maps.component

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import app.analytics.DependencyContainer
import app.externalevents.BitmapHelper
import app.image.loader.ResultCallback

class InternetImageView : AppCompatImageView {
    private var requestedWidth: Int = 0
    private var requestedHeight: Int = 0

    private lateinit var mBitmapHelper: BitmapHelper


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        if (!this.isInEditMode) {
            mBitmapHelper = DependencyContainer.createBaseContextHelper()
        }

        if (attrs != null) {
            // For a literal size such as match_parent or 120dp, getAttributeResourceValue returns
            // this 0 default. getDimensionPixelSize(0) then throws NotFoundException, which leaves
            // the size at 0.
            val defaultWidth = 0
            val defaultHeight = 0
            val widthParam =
                attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "layout_width", defaultWidth)
            val heightParam =
                attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "layout_height", defaultHeight)
            try {
                requestedWidth = context.resources.getDimensionPixelSize(widthParam)
                // If only the height lookup throws, the width already set on the line above is
                // kept.
                requestedHeight = context.resources.getDimensionPixelSize(heightParam)
            } catch (e: Resources.NotFoundException) {
                // the layout size is not a dimension resource; keep the current size
            }

        }

    }

    constructor(context: Context) : super(context, null) {
        if (!this.isInEditMode) {
            mBitmapHelper = DependencyContainer.createBaseContextHelper()
        }
    }

    fun loadUrl(url: String) {
        // The corner radius is half the requested width; for example, 96 px gives 48f.
        loadImage(this, url, requestedWidth / 2f)
    }

    fun loadUrlWithSize(url: String, width: Int, height: Int, radius: Float) {
        requestedWidth = width
        requestedHeight = height
        loadImage(this, url, radius)
    }

    companion object {

        fun loadImage(
            view: InternetImageView,
            url: String,
            radius: Float,
            placeholder: Int? = null,
            width: Int? = null,
            height: Int? = null,
            resultCallback: ResultCallback<Unit>? = null
        ) {
            val defaultRes = placeholder
            // A null width or height keeps the view's current requested size.
            if (height != null) {
                view.requestedHeight = height
            }
            if (width != null) {
                view.requestedWidth = width

            }

            val callback = resultCallback
            // The view itself is the target, and mBitmapHelper must already be set, which the
            // constructors do only outside edit mode.
            view.mBitmapHelper.loadBitmap(
                url = url,
                width = view.requestedWidth,
                height = view.requestedHeight,
                placeholder = defaultRes,
                radius = radius,
                callback = callback,
                target = view
            )
        }
    }


}
