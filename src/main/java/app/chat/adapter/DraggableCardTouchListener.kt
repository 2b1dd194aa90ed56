package app.chat.adapter

import android.view.MotionEvent
import android.view.View
import com.prinora.maps.component.DraggableCard

class DraggableCardTouchListener(private val card: DraggableCard) : View.OnTouchListener {
  override fun onTouch(v: View?, event: MotionEvent?): Boolean {
    // Touches are consumed but ignored while the card animates.
    if (card.animating) {
      return true
    }
    when (event?.action) {
      MotionEvent.ACTION_DOWN -> {
        // Keep the card position to base the moving action on
        card.touchStartY = card.y - event!!.rawY
        card.dragStartY = card.y
      }

      MotionEvent.ACTION_MOVE -> {
        // move the card with the finger
        val newY = event!!.rawY + card.touchStartY
        // Only downward drags move the card; it never goes above where the drag started.
        if (newY > card.dragStartY) {
          card.y = newY
          card.updatePullingAreaY()
          card.updatePositionListener?.invoke(card.y)
        }
      }

      // A release at or above the start position does nothing.
      MotionEvent.ACTION_UP -> if (event!!.rawY + card.touchStartY > card.dragStartY) {
        // The user has stopped scrolling down
        // Check how much the card will be moved
        val newY = event.rawY + card.touchStartY
        // Short drags snap back to the start; longer ones go to the rest position.
        if (newY - card.dragStartY < DraggableCard.getCardMinimumTranslate(card)) {
          // The view should be reset to start.
          card.animateTo(newY, card.dragStartY)
        } else {
          // The card moves to its rest position.
          card.animateTo(newY, card.restPosition)
        }
      }
    }
    // Always consumes the event so later events of the gesture keep arriving.
    return true
  }
}
