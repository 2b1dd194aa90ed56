/*
 * Sets the hamburger buttons' state and icon from a visibility flag.
 */
package app.chat.adapter

import com.prinora.fami.R
import com.prinora.maps.component.LiveHamburguerButtons

class LiveHamburgerToggle(
    private val buttons: LiveHamburguerButtons
) : (Boolean) -> Unit {
    override fun invoke(buttonsVisible: Boolean) {
        // The mapping is inverted: visible buttons give CLOSED with the hamburger icon, and hidden
        // buttons give EXPANDED with the cross icon.
        buttons.state = if (buttonsVisible) LiveHamburguerButtons.ButtonsState.CLOSED
        else LiveHamburguerButtons.ButtonsState.EXPANDED
        val image = if (buttonsVisible) R.drawable.ic_live_hamburguer else R.drawable.ic_live_cross
        buttons.hamburguerButton.setImageResource(image)
    }
}
