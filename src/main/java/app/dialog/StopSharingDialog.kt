/*
 * Builds the content of a dialog saying that a user has stopped sharing. createContentView
 * inflates the layout, shows the user's avatar, puts the username into the message and makes the
 * button dismiss the dialog.
 */
package app.dialog

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.image.dimen.getFormattedString
import com.prinora.domain.entity.User
import com.prinora.fami.R
import com.prinora.maps.component.AvatarImageView
import com.prinora.maps.navigator.BaseNavigatorImpl

class StopSharingDialog(
        navigator: BaseNavigatorImpl, val user: User) : BaseDialog(navigator) {

    private lateinit var mAivUserAvatar: AvatarImageView
    private lateinit var mTvMessage: TextView

    /**
     * Views are looked up on the inflated view this method returns. The !! makes a missing avatar
     * or message view fail right here.
     */
    override fun createContentView() : View {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_user_finish_to_sharing, null)
        mAivUserAvatar = view.findViewById<AvatarImageView>(R.id.aivUserAvatar)!!
        mTvMessage = view.findViewById<TextView>(R.id.tvMessage)!!
        val okButton = view.findViewById<Button>(R.id.btnAlright)
        okButton?.setOnClickListener {
            dismiss()
        }
        mAivUserAvatar.bindAvatar(user)
        // The username fills the stop_sharing_message_default string resource.
        mTvMessage.text = getFormattedString(R.string.stop_sharing_message_default, user.username)
        return view
    }
}
