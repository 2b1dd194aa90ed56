package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.prinora.fami.R
import unnamed.DialogCloseClickListener

/**
 * A message about the people search: OK closes it, cancel hands the close to onClose.
 */
class SearchPeopleDialog(context: Context, private val message: CharSequence, @JvmField val onClose: () -> Unit) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setMessageContent(null, message,
            context.getString(R.string.common_cancel) to DialogCloseClickListener(1, this),
            context.getString(R.string.common_ok) to DialogCloseClickListener(0, this))
    }
}
