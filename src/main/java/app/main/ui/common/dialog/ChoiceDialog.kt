package app.main.ui.common.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import app.dialog.setMessageContent
import com.prinora.fami.R
import unnamed.DialogDismissClickListener2

/**
 * A message with cancel and OK; each runs its callback, if any, and closes the dialog.
 */
class ChoiceDialog(
    context: Context,
    private val message: CharSequence,
    @JvmField val cancelCallback: (() -> Unit)?,
    @JvmField val confirmCallback: (() -> Unit)?
) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setMessageContent(null, message,
            context.getString(R.string.common_cancel) to DialogDismissClickListener2(0, null, this),
            context.getString(R.string.common_ok) to DialogDismissClickListener2(1, null, this))
    }
}
