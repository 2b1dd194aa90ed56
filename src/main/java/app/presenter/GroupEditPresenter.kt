/*
 * Holds the in-progress group data between the group-editing screens. start reads the
 * relationship, name, members, edit-mode flag and temporary avatar from the view's arguments into
 * private fields, and puts the name on screen. When a duration is picked, those fields and the
 * derived length go to the navigator's saveRelationship in a single call.
 */
package app.presenter

import android.net.Uri
import app.nav.state.GroupEditView
import app.navigation.view.RelationshipView
import app.util.getUri
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.User
import com.prinora.domain.entity.LimitResult
import com.prinora.domain.entity.Millis
import app.util.pushLimitFragmentDefault

class GroupEditPresenter(view: GroupEditView,
                         navigator: RelationshipView) :
        BasePresenter<GroupEditView, RelationshipView>(view, navigator) {

    /**
     * This stays null when the arguments carry no Relationship, because start reads it with as?.
     */
    private var relationship: Relationship? = null
    private var isGroupEditMode: Boolean = false
    private var temporalAvatarUri: Uri? = null
    private var temporalGroupUsers: ArrayList<User> = arrayListOf()
    private var groupName: String = ""

    override fun start() {
        // The arguments must exist. "group_name", "group_users" and "is_group_edit_mode" are cast
        // without a null check, so a missing key throws; only "relationship" is optional.
        val bundle = getViewArguments2()!!
        val currentRelationship = bundle.get("relationship") as? Relationship
        val currentGroupName = bundle.get("group_name") as String
        val currentGroupUsers = bundle.get("group_users") as ArrayList<User>
        val groupEditMode = bundle.get("is_group_edit_mode") as Boolean
        // The avatar URI is read through the getUri helper rather than a direct cast.
        val avatarUri = bundle.getUri("avatar_temporal_uri")
        editGroupData(currentRelationship, currentGroupName, currentGroupUsers,
                groupEditMode, avatarUri)
    }

    private fun editGroupData(currentRelationship: Relationship?, currentGroupName: String,
                              currentGroupUsers: ArrayList<User>, groupEditMode: Boolean, avatarUri: Uri?) {
        groupName = currentGroupName
        relationship = currentRelationship
        temporalGroupUsers = currentGroupUsers
        isGroupEditMode = groupEditMode
        // Every field is overwritten on each start, so values from an earlier start do not
        // survive.
        temporalAvatarUri = avatarUri
        view.setGroupName(currentGroupName)
    }

    /**
     * The picked duration in ms (0 for always, -1 for not now) becomes the group's sharing length,
     * -1 when it has none, which the last step sends as the wola's duration; that step opens.
     */
    fun onTimeSelected(time: Long) {
        // For example, 900000 passes through unchanged, while 0 and -1 both become -1.
        val length = if (time > 0) time else -1L
        navigator.saveRelationship(relationship, groupName, temporalGroupUsers, isGroupEditMode, temporalAvatarUri, Millis(length))
    }

    /**
     * This overload unwraps Millis and takes the same path as the Long version.
     */
    fun onTimeSelected(time: Millis) = onTimeSelected(time.value)

    // A duration above the plan's limit opens the upgrade offer.
    fun onTimeLimitSelected(limit: LimitResult) = limit.pushLimitFragmentDefault(navigator)

}
