/*
 * Makes the dialog's overlay view visible as soon as the attached animation starts; end and repeat
 * callbacks do nothing.
 */
package app.dialog

import android.view.View
import android.view.animation.Animation

internal class ShowOnStartListener(private val dialog: BaseNavigatorDialog) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {
        dialog.overlayView.visibility = View.VISIBLE
    }
    override fun onAnimationEnd(animation: Animation?) {}
    override fun onAnimationRepeat(animation: Animation?) {}
}
