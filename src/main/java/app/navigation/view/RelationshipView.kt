/*
 * Screen host for relationships and groups: details, member lists, an editor, and saving, renaming
 * or removing a relationship. It adds these to photo selection, navigation and profile editing
 * from the interfaces it extends.
 */
package app.navigation.view

import android.net.Uri
import app.presenter.ProfileEditView
import com.prinora.domain.entity.Millis
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.User

interface RelationshipView : PhotoView2, Navigator, ProfileEditView {

    fun showRelationshipDetails(relationship: Relationship)

    /** A group just created, or just given its time, opens its details. */
    fun showGroupCreated(relationship: Relationship) = showRelationshipDetails(relationship)

    /**
     * Like showGroupCreated, this defaults to showRelationshipDetails, so implementers need
     * provide only that one method.
     */
    fun showRelationship(relationship: Relationship) = showRelationshipDetails(relationship)

    fun showMembers(relationship: Relationship?, relationshipName: String, members: List<User>, isNew: Boolean, groupImageUrl: Uri)

    fun showRelationshipEditor()

    fun hideRelationshipEditor()

    fun showNameError(messageId: String)

    fun removeRelationship()

    fun saveRelationship(relationship: Relationship?, newRelationshipName: String, participant: List<User>, onPicker: Boolean, profileImage: Uri?, timestamp: Millis)

    fun updateRelationshipName(relationship: Relationship, newRelationshipName: String)
}
