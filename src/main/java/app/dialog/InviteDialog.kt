/*
 * Shows a two-row dialog where one row invites friends and the other creates a group, and reports
 * the choice through two optional callbacks. createView inflates the layout and gives both rows a
 * listener that branches on the clicked view's id, runs the matching callback if one is set and
 * then dismisses the dialog.
 */
package app.dialog

import android.view.LayoutInflater
import android.view.View
import app.navigation.view.MeetingMapView
import com.prinora.fami.R
import com.prinora.maps.navigator.BaseNavigatorImpl

class InviteDialog(navigator: BaseNavigatorImpl) : BaseNavigatorDialog(navigator) {

    /** The home screen's navigator is a BaseNavigatorImpl. */
    constructor(navigator: MeetingMapView) : this(navigator as BaseNavigatorImpl)

    /**
     * Either callback may stay null. The matching row then only closes the dialog.
     */
    var inviteFriendsListener: (() -> Unit)? = null
    var createGroupListener: (() -> Unit)? = null

    override fun createView(): View {
        val inflater = LayoutInflater.from(context)
        val contentView = inflater.inflate(R.layout.dialog_invite_user_or_create_group, null)
        val inviteFriendsView = contentView.findViewById<View>(R.id.llInviteFriends)
        inviteFriendsView.setOnClickListener(InviteClickListener(this))
        val createGroupView = contentView.findViewById<View>(R.id.llCreateGroup)
        createGroupView.setOnClickListener(InviteClickListener(this))
        return contentView
    }

    class InviteClickListener(dialog: InviteDialog) : View.OnClickListener {

        private val dialog = dialog

        override fun onClick(view: View) {
            // Ids other than the two rows fall through the when, so such a click leaves the dialog
            // open.
            when (view.id) {
                R.id.llInviteFriends -> {
                    val listener = dialog.inviteFriendsListener
                    listener?.invoke()
                    dialog.dismiss()
                }
                R.id.llCreateGroup -> {
                    val listener = dialog.createGroupListener
                    listener?.invoke()
                    dialog.dismiss()
                }
            }
        }
    }
}
