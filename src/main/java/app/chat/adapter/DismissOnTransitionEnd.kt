package app.chat.adapter

import app.dialog.PermissionDialog

/**
 * Only e reacts, clearing transitionReady before dismissing; the other callbacks do nothing.
 */
class DismissOnTransitionEnd(private val dialog: PermissionDialog) : x0.z.j.d {
    override fun e(transition: x0.z.j) {
        dialog.transitionReady = false
        dialog.dismiss()
    }

    override fun d(transition: x0.z.j) {
    }

    override fun a(transition: x0.z.j) {
    }

    override fun c(transition: x0.z.j) {
    }

    override fun b(transition: x0.z.j) {
    }
}
