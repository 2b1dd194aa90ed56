/*
 * Backs the group-name screen. start stores the optional relationship from the view's arguments
 * and shows the passed name. updateSaveButton keeps the set-name button enabled only while the
 * entered text is not empty.
 */
package app.presenter

import app.nav.state.GroupNameView
import app.navigation.view.RelationshipView
import app.usecase.UpdateRelationshipUseCase
import com.prinora.domain.entity.Relationship

class GroupNamePresenter(view: GroupNameView, navigator: RelationshipView,
                         val updateRelationshipUseCase: UpdateRelationshipUseCase) :
        BasePresenter<GroupNameView, RelationshipView>(view, navigator) {

    var relationship: Relationship? = null

    override fun start() {
        // The arguments must exist and contain "group_name", or the cast throws; "relationship"
        // may be absent and then leaves the field null.
        val bundle = getViewArguments2()!!
        val currentRelationship = bundle.get("relationship") as? Relationship
        val currentGroupName = bundle.get("group_name") as String
        editGroupName(currentRelationship, currentGroupName)
    }

    private fun editGroupName(currentRelationship: Relationship?, currentGroupName: String) {
        relationship = currentRelationship
        view.setNameText(currentGroupName)
    }

    /**
     * This reads the view's current text each time, so an empty field disables the button straight
     * away.
     */
    internal fun updateSaveButton() {
        view.setSetNameEnabled(view.getNameText().isNotEmpty())
    }

}
