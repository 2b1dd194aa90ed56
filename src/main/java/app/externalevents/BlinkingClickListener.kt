/*
 * On any click, plays the view_blink animation on the target's ivTouchHere child, loading it with
 * the clicked view's context.
 */
package app.externalevents

import android.view.View
import android.view.animation.AnimationUtils
import com.prinora.fami.R

class BlinkingClickListener(private val target: View) : View.OnClickListener {
    override fun onClick(v: View) {
        val animation = AnimationUtils.loadAnimation(v.context, R.anim.view_blink)
        target.findViewById<View>(R.id.ivTouchHere).startAnimation(animation)
    }
}
