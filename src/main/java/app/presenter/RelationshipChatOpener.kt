package app.presenter

import app.util.openChat
import com.prinora.domain.entity.Relationship

class RelationshipChatOpener(
    private val presenter: RelationshipChatOwner,
    private val entity: Relationship
) : () -> Unit {
    override fun invoke() {
        // This opens the chat for the relationship captured at construction, by its id.
        presenter.parent.companion.openChat(entity.id)
    }
}
