/*
 * Compound view of a hamburger button plus share and invite buttons, inflated into a
 * ConstraintLayout. Init clones two ConstraintSets from the inflated layout, then edits one to put
 * all three buttons at the same top margin and applies it at once. onHamburgerClick animates
 * between the two sets with an AutoTransition and an animated vector icon. The state and
 * isAnimating fields gate that click: ARROW makes it a back action, and clicks are dropped while
 * animating. Share and invite clicks go straight to nullable callbacks.
 */
package com.prinora.maps.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnticipateInterpolator
import android.view.animation.BaseInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import app.analytics.AnalyticsTrackerImpl
import app.chat.adapter.LiveHamburgerToggle as HamburgerAnimationEndAction
import app.chat.adapter.HamburgerTransitionListener
import com.prinora.fami.R

class LiveHamburguerButtons(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * ARROW turns the hamburger into a back button. EXPANDED versus any other value picks the
     * direction of the toggle animation.
     */
    enum class ButtonsState {
        CLOSED,
        EXPANDED,
        ARROW
    }


    private lateinit var mClRoot: ConstraintLayout
    private lateinit var mIbHamburguerButton: ImageButton
    val hamburguerButton: ImageButton get() = mIbHamburguerButton
    private lateinit var mIbShareButton: ImageButton
    private lateinit var mIbInviteButton: ImageButton

    private val closedConstraints = ConstraintSet()
    private val expandedConstraints = ConstraintSet()
    /**
     * Read by onHamburgerClick but never changed in this class.
     */
    var state = ButtonsState.CLOSED


    /**
     * This class only sets it true, when a toggle starts, so clicks stay ignored until something
     * outside resets it.
     */
    var isAnimating = false

    private var onBackClick: ((LiveHamburguerButtons) -> Unit)? = null
    fun setOnBackClickCallback(onBackClick: ((LiveHamburguerButtons) -> Unit)?) {
        this.onBackClick = onBackClick
    }
    fun getOnBackClickCallback(): ((LiveHamburguerButtons) -> Unit)? = onBackClick

    @JvmField
    var onShareClick: ((LiveHamburguerButtons) -> Unit)? = null
    fun setOnShareClickCallback(onShareClick: ((LiveHamburguerButtons) -> Unit)?) {
        this.onShareClick = onShareClick
    }
    fun getOnShareClickCallback(): ((LiveHamburguerButtons) -> Unit)? = onShareClick

    @JvmField
    var onInviteClick: ((LiveHamburguerButtons) -> Unit)? = null
    fun setOnInviteClickCallback(onInviteClick: ((LiveHamburguerButtons) -> Unit)?) {
        this.onInviteClick = onInviteClick
    }
    fun getOnInviteClickCallback(): ((LiveHamburguerButtons) -> Unit)? = onInviteClick

    init {
        // With this as root the layout is attached to this frame, and the lookups below search the
        // inflated children.
        val root = View.inflate(context, R.layout.live_hamburguer_buttons, this)

        mClRoot = root.findViewById(R.id.clRoot)
        mIbHamburguerButton = root.findViewById(R.id.ibHamburguer)
        mIbShareButton = root.findViewById(R.id.ibShare)
        mIbInviteButton = root.findViewById(R.id.ibInvite)

        // Both sets are cloned before any edit, so closedConstraints keeps the arrangement from
        // the XML.
        closedConstraints.clone(mClRoot)
        expandedConstraints.clone(mClRoot)

        expandedConstraints.apply {
            // every button is anchored to the top of the root with the same margin
            for (button in listOf(mIbHamburguerButton, mIbShareButton, mIbInviteButton)) {
                clear(button.id, ConstraintSet.TOP)
                connect(
                    button.id,
                    ConstraintSet.TOP,
                    mClRoot.id,
                    ConstraintSet.TOP,
                    resources.getDimension(R.dimen.hamburguer_margin_top).toInt()
                )
                ViewCompat.setElevation(button, resources.getDimension(R.dimen.shadow_elevation))
            }
        }.applyTo(mClRoot)

        // The hamburger goes through the companion handler, so the state and animation checks
        // apply. Share and invite call their callbacks directly and do nothing when those are
        // null.
        mIbHamburguerButton.setOnClickListener { onHamburgerClick(this) }
        mIbShareButton.setOnClickListener { onShareClick?.invoke(this) }
        mIbInviteButton.setOnClickListener { onInviteClick?.invoke(this) }


    }

    /**
     * Disabled together at the start of a toggle or back action; re-enabling goes through
     * enableButtons.
     */
    private fun setEnableButtons(enable: Boolean) {
        mIbHamburguerButton.isEnabled = enable
        mIbShareButton.isEnabled = enable
        mIbInviteButton.isEnabled = enable
    }

    companion object {
        const val DEFAULT_VALUE = 0

        @JvmStatic
        fun onHamburgerClick(hamburgerButtons: LiveHamburguerButtons) {
            AnalyticsTrackerImpl.getInstance().logMessage("LiveHamburguerButtons", "onHamburgerClick")
            hamburgerButtons.apply {
                // return@apply leaves the apply block, which is the whole body, so the click is
                // dropped.
                if (isAnimating) {
                    return@apply
                }


                // in arrow state the button only acts as a back button
                if (state == ButtonsState.ARROW) {
                    // The buttons are disabled before onBackClick runs and stay disabled even when
                    // no callback is set.
                    setEnableButtons(false)
                    onBackClick?.let {
                        it.invoke(hamburgerButtons)
                    }
                    return@apply
                }


                // From EXPANDED, the icon runs cross-to-hamburger and the layout moves to
                // expandedConstraints with an anticipate curve. From CLOSED or any other value,
                // the icon runs hamburger-to-cross toward closedConstraints with an overshoot.
                val expanded: Boolean = (state == ButtonsState.EXPANDED)
                val hamburguerResId = if (expanded) R.drawable.avd_live_cross_to_hamburguer else R.drawable.avd_live_hamburguer_to_cross

                val endListener = HamburgerAnimationEndAction(hamburgerButtons)

                setEnableButtons(false)
                isAnimating = true

                val constraints: ConstraintSet = if (expanded) {
                    expandedConstraints
                } else {
                    closedConstraints
                }
                val interpolador: BaseInterpolator = if (expanded) {
                    AnticipateInterpolator()
                } else {
                    OvershootInterpolator()
                }

                val duration = resources.getInteger(R.integer.live_buttons_duration).toLong()
                val animatedButton: ImageButton
                val drawable: AnimatedVectorDrawableCompat?

                animatedButton = mIbHamburguerButton
                // create returns null if the drawable cannot be loaded, and setting null then
                // clears the button's image.
                drawable = AnimatedVectorDrawableCompat.create(context, hamburguerResId)

                drawable?.start()

                animatedButton.setImageDrawable(drawable)


                val autoTransition = AutoTransition()
                autoTransition.apply {
                    this.setDuration(duration)
                    this.setInterpolator(interpolador)
                    // The listener gets the same duration, interpolator and direction, plus the
                    // end action built for this view.
                    this.addListener(
                        HamburgerTransitionListener(
                            buttons = hamburgerButtons,
                            duration = duration,
                            interpolator = interpolador,
                            onFinished = endListener,
                            expanded = expanded
                        )
                    )
                }

                // beginDelayedTransition must come before applyTo. It records the current
                // positions, so the constraint change animates instead of jumping.
                TransitionManager.beginDelayedTransition(mClRoot, autoTransition)
                constraints.applyTo(mClRoot)
            }
        }

        /**
         * Public entry to the private setEnableButtons, used to re-enable the buttons after a
         * toggle or back action.
         */
        fun enableButtons(hamburgerbuttons: LiveHamburguerButtons, enable: Boolean) {
            hamburgerbuttons.apply {
                setEnableButtons(enable)
            }
        }
    }

}
