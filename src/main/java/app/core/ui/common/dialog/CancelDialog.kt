package app.core.ui.common.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import app.dialog.setMessageContent
import com.prinora.fami.R
import unnamed.DialogCancelClickListener

/**
 * A message whose cancel button closes it and then runs onCancel; OK only closes it.
 */
class CancelDialog(context: Context, private val message: CharSequence, @JvmField val onCancel: () -> Unit) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setMessageContent(null, message,
            context.getString(R.string.common_cancel) to DialogCancelClickListener(1, this),
            context.getString(R.string.common_ok) to DialogCancelClickListener(0, this))
    }
}
