package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import app.analytics.AnalyticsTrackerImpl
import com.prinora.domain.entity.GroupUser
import com.prinora.fami.R
import unnamed.GroupUserActionClickListener

/**
 * The actions on one member of a group: make or unmake admin, send a message, remove from the
 * group. Each button runs its callback on the member and closes the dialog.
 */
class GroupUserDialog(
    context: Context,
    hasUnsavedChanges: Boolean,
    @JvmField val groupUser: GroupUser,
    @JvmField val promoteCallback: ((GroupUser) -> Unit)?,
    @JvmField val demoteAdminCallback: ((GroupUser) -> Unit)?,
    @JvmField val removeUserCallback: ((GroupUser) -> Unit)?,
    @JvmField val sendMessageCallback: ((GroupUser) -> Unit)?
) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val roleLabel = if (groupUser.isAdmin) R.string.group_user_remove_admin else R.string.group_user_make_admin
        setMessageContent(groupUser.data.username, null,
            context.getString(roleLabel) to GroupUserActionClickListener(0, this),
            context.getString(R.string.group_user_send_message) to GroupUserActionClickListener(1, this),
            context.getString(R.string.group_user_remove) to GroupUserActionClickListener(2, this))
    }

    companion object {
        /**
         * Records an action that had no callback to run it.
         */
        @JvmStatic
        fun trackAction(dialog: GroupUserDialog, action: String) {
            AnalyticsTrackerImpl.getInstance().logMessage("GroupUserDialog", "No callback for $action on ${dialog.groupUser}")
        }
    }
}
