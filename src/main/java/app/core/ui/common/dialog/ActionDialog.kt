package app.core.ui.common.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import app.dialog.setMessageContent
import com.prinora.fami.R
import unnamed.DialogActionClickListener

/**
 * Asks to confirm an action: cancel only closes, OK closes and then runs onConfirm.
 */
class ActionDialog(context: Context, private val message: CharSequence, @JvmField val onConfirm: () -> Unit) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setMessageContent(null, message,
            context.getString(R.string.common_cancel) to DialogActionClickListener(1, this),
            context.getString(R.string.common_ok) to DialogActionClickListener(2, this))
    }
}
