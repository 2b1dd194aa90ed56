/*
 * Posted to the main thread by ChatSwitchHandler. It removes the attached fragment at index 0,
 * then opens chat for the newly selected relationship.
 */
package app.presenter

class NavigateToRelationshipAction(val parent: ChatSwitchHandler) : Function0<Unit> {
    override fun invoke() {
        with(parent.presenter){
            staticViewInterface.removeAttachedFragment(0)

            view.showChat(selectedRelationship!!)
        }
    }

}
