package app.chat.adapter

import android.app.Dialog
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * A modal with an image, a message and one button; the button's action decides whether the
 * dialog closes.
 */
class ModalDialogFragment : DialogFragment() {
    @DrawableRes var image: Int = 0
    var message: String? = null
    var buttonText: String? = null
    var textColor: Int? = null
    var onButton: (ModalDialogFragment) -> Unit = { it.dismiss() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated dialog has lost its fields and its action; the screen that showed it shows a new one.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(ImageView(context).apply { setImageResource(image) })
            addView(TextView(context).apply {
                text = message
                textColor?.let { setTextColor(it) }
            })
        }
        return AlertDialog.Builder(context)
            .setView(content)
            .setPositiveButton(buttonText) { _, _ -> onButton(this) }
            .create()
    }

    companion object {
        fun build(@DrawableRes image: Int, message: String, buttonText: String, onButton: (ModalDialogFragment) -> Unit) =
            ModalDialogFragment().also {
                it.image = image
                it.message = message
                it.buttonText = buttonText
                it.onButton = onButton
            }
    }
}
