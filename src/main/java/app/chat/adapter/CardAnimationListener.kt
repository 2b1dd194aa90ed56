/*
 * Ties a card animation to the card: it becomes visible when the animation starts and its pulling
 * area position is recomputed when it ends.
 */
package app.chat.adapter

import android.view.View
import android.view.animation.Animation
import com.prinora.maps.component.DraggableCard

class CardAnimationListener(val card: DraggableCard) : Animation.AnimationListener {

	override fun onAnimationStart(animation: Animation) {
		card.visibility = View.VISIBLE
	}

	override fun onAnimationRepeat(animation: Animation) {}

	override fun onAnimationEnd(animation: Animation) {
		card.updatePullingAreaY()
	}
}
