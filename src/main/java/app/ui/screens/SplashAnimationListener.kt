/*
 * Animator listener that runs a single callback when the animation ends or is cancelled, so the
 * caller continues either way; start and repeat events are ignored.
 */
package app.ui.screens

import android.animation.Animator

internal class SplashAnimationListener(
    private val endAnimationBlock: () -> Unit
) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        endAnimationBlock()
    }

    override fun onAnimationCancel(animation: Animator) {
        endAnimationBlock()
    }

    override fun onAnimationRepeat(animation: Animator) {}
}
