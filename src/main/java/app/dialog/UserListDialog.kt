package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import com.prinora.domain.entity.User
import com.prinora.fami.R

/**
 * Lists the users just invited; OK closes it and then runs onClosed.
 */
class UserListDialog(context: Context, private val users: List<User>, private val onClosed: () -> Unit) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setMessageContent(context.getString(R.string.user_list_invited_title), users.joinToString("\n") { it.username },
            context.getString(R.string.common_ok) to View.OnClickListener {
                dismiss()
                onClosed()
            })
    }
}
