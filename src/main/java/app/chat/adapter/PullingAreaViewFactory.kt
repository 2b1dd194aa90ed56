/*
 * Each call creates a new plain View in the card's context and gives it the vPullingArea id.
 */
package app.chat.adapter

import android.view.View
import com.prinora.fami.R
import com.prinora.maps.component.DraggableCard

class PullingAreaViewFactory(private val card: DraggableCard) : Function0<View> {

    override fun invoke(): View {
        val view = View(card.context)
        view.id = R.id.vPullingArea
        return view
    }
}
