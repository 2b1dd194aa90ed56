/*
 * Sets the dialog's dismissAfterAnimation flag and then calls dismiss() once the animation ends;
 * start and repeat callbacks do nothing.
 */
package app.dialog

import android.view.animation.Animation

internal class DismissListener(private val dialog: BaseNavigatorDialog) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation?) {
    }
    override fun onAnimationEnd(animation: Animation?) {
        dialog.dismissAfterAnimation = true
        dialog.dismiss()
    }
    override fun onAnimationRepeat(animation: Animation?) {}
}
