package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import unnamed.DismissClickListener

/**
 * An information message with a button, and a second one when given, both closing it. Each text
 * given overrides its string resource.
 */
class InfoDialog(
    context: Context,
    @StringRes private val titleRes: Int,
    private val title: String?,
    @StringRes private val messageRes: Int,
    private val message: String?,
    @StringRes private val secondaryButtonRes: Int?,
    private val secondaryButton: String?,
    @StringRes private val buttonRes: Int
) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val buttons = ArrayList<Pair<CharSequence, View.OnClickListener>>()
        val secondaryText = secondaryButton ?: secondaryButtonRes?.let { context.getString(it) }
        if (secondaryText != null) {
            buttons.add(secondaryText to DismissClickListener(1, 0, this))
        }
        buttons.add(context.getString(buttonRes) to DismissClickListener(0, 0, this))
        setMessageContent(title ?: context.getString(titleRes), message ?: context.getString(messageRes), *buttons.toTypedArray())
    }
}
