/*
 * Same top-ignoring fit as FitSystemWindowsIgnoreTopFrameLayout but without the insets listener,
 * so on every release only fitSystemWindows runs. Before KITKAT_WATCH it zeroes the top inset.
 */
package com.prinora.maps.component

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class FitSystemWindowsIgnoreTopFrameLayoutCompat(context: Context, attrs: AttributeSet) :
    FrameLayout(context, attrs) {
    override fun fitSystemWindows(insets: Rect): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            insets.top = 0
        }
        return super.fitSystemWindows(insets)
    }

    init {
        fitsSystemWindows = true

        val bg = background
        if (bg != null) {
            val viewflow = View(context)
            viewflow.layoutParams = LayoutParams(-1, -1)
            viewflow.background = bg
            // The background is cleared here after being copied to the child view at index 0, so
            // it is drawn once, behind later children.
            background = null
            addView(viewflow, 0)
        }
    }
}
