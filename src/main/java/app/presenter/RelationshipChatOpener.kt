package app.presenter

import com.prinora.domain.entity.Relationship

class RelationshipChatOpener(
    private val presenter: RelationshipCallback3,
    private val entity: Relationship
) : () -> Unit {
    override fun invoke() {
        // This opens the chat for the relationship captured at construction.
        presenter.presenter.navigator.showChat(entity)
    }
}
