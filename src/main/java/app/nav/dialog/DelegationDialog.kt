package app.nav.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import app.dialog.setMessageContent
import com.prinora.fami.R

/**
 * Tells the user that username added them to, or removed them from, a shared plan; OK closes it
 * and then runs onAccept.
 */
class DelegationDialog(
    context: Context,
    private val username: String,
    private val isAddition: Boolean,
    private val onAccept: () -> Unit
) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val format = if (isAddition) R.string.delegation_added_format else R.string.delegation_removed_format
        setMessageContent(null, context.getString(format, username),
            context.getString(R.string.common_ok) to View.OnClickListener {
                dismiss()
                onAccept()
            })
    }
}
