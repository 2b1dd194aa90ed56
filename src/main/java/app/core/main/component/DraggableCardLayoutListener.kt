package app.core.main.component

import android.view.ViewTreeObserver
import com.prinora.maps.component.DraggableCard

/**
 * Animates the card in once, after its first layout gives it a height.
 */
class DraggableCardLayoutListener(private val card: DraggableCard) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        card.viewTreeObserver.removeOnGlobalLayoutListener(this)
        DraggableCard.animateCardIn(card)
    }
}
