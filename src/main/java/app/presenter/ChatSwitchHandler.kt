/*
 * Handles a switch from map interaction to chat. When the event's source relationship is the one
 * selected on the map presenter, it selects the target relationship and posts navigation to the
 * main thread.
 */
package app.presenter

import app.util.postOnMain
import com.prinora.maps.SwitchMapUserInteractionToChat

class ChatSwitchHandler(val presenter: MapPresenter) : Function1<SwitchMapUserInteractionToChat, Unit> {
    override fun invoke(chat: SwitchMapUserInteractionToChat) {
        val chatRelationshipId = chat.fromRelationship.id
        val selectedRelationshipId = presenter.selectedRelationship?.id
        // With no selection, or a different one, the event is ignored.
        if (selectedRelationshipId != null && chatRelationshipId == selectedRelationshipId){
            presenter.selectRelationship(chat.toRelationship)
            postOnMain(action = NavigateToRelationshipAction(this))
        }
    }


}
