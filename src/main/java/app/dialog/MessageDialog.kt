package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes

/**
 * A message with a positive button, a neutral one, or both. Either closes the dialog; the
 * positive one then runs onPositiveButtonClicked.
 */
class MessageDialog(
    context: Context,
    @StringRes private val phraseResourceID: Int,
    @StringRes private val buttonPositiveTextResourceID: Int? = null,
    private val onPositiveButtonClicked: (() -> Unit)? = null,
    @StringRes private val buttonNeutralTextResourceID: Int? = null
) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val buttons = ArrayList<Pair<CharSequence, View.OnClickListener>>()
        buttonNeutralTextResourceID?.let {
            buttons.add(context.getString(it) to View.OnClickListener { dismiss() })
        }
        buttonPositiveTextResourceID?.let {
            buttons.add(context.getString(it) to View.OnClickListener {
                dismiss()
                onPositiveButtonClicked?.invoke()
            })
        }
        setMessageContent(null, context.getString(phraseResourceID), *buttons.toTypedArray())
    }
}
