package app.dialog

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Sets a dialog's content to an optional title and message over a row of buttons, each label
 * with its click listener.
 */
fun Dialog.setMessageContent(title: CharSequence?, message: CharSequence?, vararg buttons: Pair<CharSequence, View.OnClickListener>) {
    val padding = (16 * context.resources.displayMetrics.density).toInt()
    val content = LinearLayout(context)
    content.orientation = LinearLayout.VERTICAL
    content.setPadding(padding, padding, padding, padding)
    for (text in listOfNotNull(title, message)) {
        val textView = TextView(context)
        textView.text = text
        content.addView(textView)
    }
    val buttonRow = LinearLayout(context)
    buttonRow.gravity = Gravity.END
    for ((label, listener) in buttons) {
        val button = Button(context)
        button.text = label
        button.setOnClickListener(listener)
        buttonRow.addView(button)
    }
    content.addView(buttonRow)
    setContentView(content)
}
