/*
 * Frame layout that fits system windows but ignores the top inset. Before KITKAT_WATCH,
 * fitSystemWindows zeroes the top of the inset rect before the default fitting. On later releases
 * this view is its own insets listener: it turns only the bottom inset into bottom padding and
 * consumes the rest. The init block also moves any XML background onto a match-parent child at
 * index 0, so it is drawn behind every later child.
 */
package com.prinora.maps.component

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.WindowInsets
import android.widget.FrameLayout
import app.image.dimen.getDimensionPixelSize2
import com.prinora.fami.R

class FitSystemWindowsIgnoreTopFrameLayout(context: Context, attrs: AttributeSet) :
    FrameLayout(context, attrs), View.OnApplyWindowInsetsListener {
    override fun fitSystemWindows(insets: Rect): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            insets.top = 0
        }
        return super.fitSystemWindows(insets)
    }

    override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
        var bottom = insets.systemWindowInsetBottom
        // On M or earlier a zero bottom inset is checked against the platform
        // config_showNavigationBar flag. When that flag exists and is true, the navbar_height
        // dimension is used instead.
        if (bottom == 0 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            val id = resources.getIdentifier("config_showNavigationBar", "bool", "android")
            if (id > 0) {
                if (resources.getBoolean(id)) {
                    bottom = R.dimen.navbar_height.getDimensionPixelSize2()
                }
            }
        }
        this.setPadding(0, 0, 0, bottom)
        // Consuming the insets keeps them from reaching children, and left, top and right padding
        // stay 0.
        return insets.consumeSystemWindowInsets()
    }

    init {
        fitsSystemWindows = true

        // Before KITKAT_WATCH no listener is set, and only the fitSystemWindows override above
        // handles insets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            setOnApplyWindowInsetsListener(this)
        }

        val bg = background
        if (bg != null) {
            val viewflow = View(context)
            viewflow.layoutParams = LayoutParams(-1, -1)
            viewflow.background = bg
            background = null
            addView(viewflow, 0)
        }
    }
}
