/*
 * Ties a PermissionDialog's dismissal to the end of a transition, so the dialog closes only after
 * the animation it listens to has finished.
 */
package app.chat.adapter

import androidx.transition.Transition
import app.dialog.PermissionDialog

/**
 * Only onTransitionEnd reacts, clearing transitionReady before dismissing; the other callbacks do nothing.
 */
class DismissOnTransitionEnd(private val dialog: PermissionDialog) : Transition.TransitionListener {
    override fun onTransitionEnd(transition: Transition) {
        // Lowered before dismiss() so that anything run during dismissal already sees the flag as
        // false.
        dialog.transitionReady = false
        dialog.dismiss()
    }

    override fun onTransitionResume(transition: Transition) {
    }

    override fun onTransitionStart(transition: Transition) {
    }

    override fun onTransitionPause(transition: Transition) {
    }

    override fun onTransitionCancel(transition: Transition) {
    }
}
