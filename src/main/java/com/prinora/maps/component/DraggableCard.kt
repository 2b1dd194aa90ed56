/*
 * A card built on FrameLayout that is dragged vertically by a separate pulling area and moved by
 * animation. Construction adds a notch image, sets up the lazily created pulling area with its
 * touch listener, hides the card and registers a global layout listener. animateCardIn slides the
 * card up from below its own height. animateTo moves the y property frame by frame, keeps the
 * pulling area aligned and reports each position. When the card ends at restPosition, the action
 * set by setPendingAction runs 200 ms later. The touch and animation state is public so the
 * external listener classes can share it.
 */
package com.prinora.maps.component

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.Transformation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.ViewCompat
import app.chat.adapter.CardAnimationListener
import app.core.main.component.DraggableCardLayoutListener
import app.chat.adapter.DraggableCardTouchListener
import app.chat.adapter.EmptyAction
import app.chat.adapter.PullingAreaViewFactory
import app.image.dimen.getDimensionPixelSize2 as getDimensionPixelSize
import app.util.dpToPx
import app.util.lazyValue
import app.util.screenHeightPx
import com.prinora.fami.R

class DraggableCard(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    var touchStartY = 0F
    var dragStartY = 0F
    var animating = false

    /**
     * The measured height plus 30 dp, so the slide-in starts fully below the card with a margin.
     * It is 30 dp alone before the first measure.
     */
    private val cardYTranslation get() = measuredHeight + dpToPx(30)

    /**
     * A fifth of the current height: a 500 px card gives 100 px.
     */
    private val minimumTranslate get() = 0.2f * this.height

    /**
     * The factory runs on first access, which happens during init.
     */
    private val pullingAreaLazy = lazyValue(PullingAreaViewFactory(this))
    private val pullingArea get() = pullingAreaLazy.value

    var updatePositionListener: ((position: Float) -> Unit)? = null

    /**
     * Compared with == in animateTo, so the pending action fires only when the target equals this
     * value exactly.
     */
    var restPosition: Float = screenHeightPx()

    /**
     * Not reset after it runs, so the same action repeats every time the card comes to rest.
     */
    private var pendingAction: () -> Unit = EmptyAction

    companion object {
        const val DEFAULT_STATE = 0

        fun getCardMinimumTranslate(card: DraggableCard) = card.minimumTranslate

        fun getCardPullingArea(card: DraggableCard) = card.pullingArea

        fun animateCardIn(card: DraggableCard) {
            // A view animation from a y offset of cardYTranslation to 0. It waits 100 ms and then
            // decelerates over 600 ms. It shifts only the drawing, not the y property.
            val cardInAnimation =
                TranslateAnimation(DEFAULT_STATE.toFloat(), DEFAULT_STATE.toFloat(), card.cardYTranslation.toFloat(), DEFAULT_STATE.toFloat()).apply {
                    duration = 600
                    interpolator = DecelerateInterpolator()
                    startOffset = 100
                    setAnimationListener(CardAnimationListener(card))
                }
            card.startAnimation(cardInAnimation)
        }
    }

    init {
        setBackgroundResource(R.drawable.background_card)
        isClickable = true
        isFocusable = false

        val cardNotch = ImageView(getContext())
        cardNotch.id = R.id.ivPullingAreaIcon
        val notchParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        notchParams.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        cardNotch.layoutParams = notchParams
        cardNotch.isClickable = false
        cardNotch.isFocusable = false
        cardNotch.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_card_notch)!!)
        addView(cardNotch)

        // Raises the pulling area by 10 px of elevation.
        ViewCompat.setElevation(pullingArea, 10f)
        pullingArea.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, R.dimen.draggable_card_pulling_area_height.getDimensionPixelSize())
        // At init y is still 0, so the pulling area starts at minus the offset.
        updatePullingAreaY()
        pullingArea.isClickable = true
        pullingArea.isFocusable = false
        pullingArea.setOnTouchListener(DraggableCardTouchListener(this))

        // The card starts invisible and is revealed elsewhere.
        visibility = View.INVISIBLE

        viewTreeObserver.addOnGlobalLayoutListener(DraggableCardLayoutListener(this))
    }

    fun setPendingAction(toDo: () -> Unit) {
        updatePullingAreaY()
        pendingAction = toDo
    }

    fun updatePullingAreaY() {
        // Places the pulling area the offset above the card's top: with y 800 and a 24 px offset
        // it sits at 776.
        pullingArea.y = (y - R.dimen.draggable_card_pulling_area_offset.getDimensionPixelSize())
    }

    fun animateTo(startY: Float, endY: Float) {
        animating = true

        val transformation = object : Animation() {

            @SuppressLint("MissingSuperCall")
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                // The y property itself moves. With start 1000, end 400 and interpolatedTime 0.5
                // it is 700, though the accelerating interpolator makes early frames slower.
                y = startY + (endY - startY) * interpolatedTime
                updatePullingAreaY()
                updatePositionListener?.invoke(y)
            }
        }
        transformation.duration = 600
        transformation.interpolator = AccelerateInterpolator()
        transformation.fillAfter = true
        transformation.setAnimationListener(object : Animation.AnimationListener {

            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                if (endY == restPosition) Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
                    override fun run() {
                        pendingAction()
                    }
                }, 200)
                // Cleared only at the end, so animating stays true for the whole 600 ms run.
                animating = false
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })

        startAnimation(transformation)
    }
}
