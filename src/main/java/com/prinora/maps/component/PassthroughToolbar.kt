/*
 * Toolbar whose onTouchEvent always returns false, so touches that no child consumes pass on to
 * the views behind it.
 */
package com.prinora.maps.component

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

class PassthroughToolbar(context: Context, attrs: AttributeSet?) :
    androidx.appcompat.widget.Toolbar(context, attrs) {

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return false
    }
}
