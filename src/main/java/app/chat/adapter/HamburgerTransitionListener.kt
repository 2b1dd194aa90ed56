package app.chat.adapter

import android.animation.TimeInterpolator
import com.prinora.maps.component.LiveHamburguerButtons
import x0.z.j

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
    j.d {

    /**
     * Clears the animating flag and re-enables the buttons before onFinished runs, so the callback
     * sees usable buttons.
     */
    override fun e(transition: j) {
        buttons.isAnimating = false
        LiveHamburguerButtons.enableButtons(buttons, true)
        // Only call onFinished if is no null.
        if (this.onFinished != null) {
            // expanded is fixed at construction, not read from the buttons.
            onFinished(expanded);
        }
    }

    /**
     * The other transition callbacks are intentionally empty.
     */
    override fun a(transition: j) {}

    override fun b(transition: j) {}

    override fun c(transition: j) {}

    override fun d(transition: j) {}
}
