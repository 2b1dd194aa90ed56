package app.chat.adapter

import android.animation.ValueAnimator
import com.prinora.maps.component.ChatBar

/** Sizes the cancel bar to each value of the finishing swipe animation. */
class ChatBarAnimationListener(private val bar: ChatBar) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        ChatBar.applyCancelBarSize(bar, animation.animatedValue as Int)
    }
}
