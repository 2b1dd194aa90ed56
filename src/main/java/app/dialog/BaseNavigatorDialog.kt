package app.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.prinora.fami.R
import com.prinora.maps.navigator.BaseNavigatorImpl

/**
 * A full-screen dialog over its host activity: a dim overlay and the content that createView
 * gives, sliding up when shown and down before it is dismissed.
 */
abstract class BaseNavigatorDialog(navigator: BaseNavigatorImpl) :
    Dialog(navigator, android.R.style.Theme_Translucent_NoTitleBar) {

    lateinit var overlayView: View

    /**
     * Set once the closing animation has ended, so the next dismiss closes the window.
     */
    var dismissAfterAnimation = false

    private lateinit var contentView: View

    abstract fun createView(): View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = FrameLayout(context)
        overlayView = View(context)
        overlayView.setBackgroundColor(ContextCompat.getColor(context, R.color.dialog_overlay))
        overlayView.visibility = View.INVISIBLE
        root.addView(overlayView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        contentView = createView()
        root.addView(contentView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        setContentView(root)
    }

    override fun onStart() {
        super.onStart()
        val showAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_down_to_up)
        showAnimation.setAnimationListener(ShowOnStartListener(this))
        contentView.startAnimation(showAnimation)
    }

    override fun dismiss() {
        if (dismissAfterAnimation || !isShowing) {
            super.dismiss()
            return
        }
        val hideAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_up_down)
        hideAnimation.setAnimationListener(DismissListener(this))
        contentView.startAnimation(hideAnimation)
    }
}
