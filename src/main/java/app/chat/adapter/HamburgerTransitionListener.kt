/*
 * Acts only when a transition ends: it clears the buttons' animating flag, re-enables them, and
 * passes the expanded value set at construction to onFinished if one was given. Start, cancel,
 * pause and resume are ignored, so a cancelled transition runs none of this.
 */
package app.chat.adapter

import android.animation.TimeInterpolator
import com.prinora.maps.component.LiveHamburguerButtons
import androidx.transition.Transition

/**
 * Listener for animation
 */
internal class HamburgerTransitionListener(
    private val buttons: LiveHamburguerButtons,
    duration: Long,
    interpolator: TimeInterpolator,
    private val onFinished: ((Boolean) -> Unit)?,
    private val expanded: Boolean
) :
    Transition.TransitionListener {

    override fun onTransitionEnd(transition: Transition) {
        buttons.isAnimating = false
        LiveHamburguerButtons.enableButtons(buttons, true)
        // Only call onFinished if is no null.
        if (this.onFinished != null) {
            onFinished(expanded);
        }
    }

    override fun onTransitionStart(transition: Transition) {}

    override fun onTransitionCancel(transition: Transition) {}

    override fun onTransitionPause(transition: Transition) {}

    override fun onTransitionResume(transition: Transition) {}
}
