/*
 * Queues a second step that opens the selected relationship on the user interactions tab.
 */
package app.presenter

import app.ui.screens.PhotosView

class UserInteractionsRefresh(val parent: RelationshipSelectedHandler) : () -> Unit {
    override fun invoke() {
        parent.presenter.activeQueue.enqueue(OpenRelationshipAction2(parent.presenter, PhotosView.HomeTab.USER_INTERACTIONS))
    }
}
