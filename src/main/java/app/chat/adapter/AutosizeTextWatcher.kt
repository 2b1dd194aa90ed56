package app.chat.adapter

import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import com.prinora.maps.component.AutosizeEditText

/**
 * The associated [TextWatcher] for managing automatic scaling.
 */
class AutosizeTextWatcher(private val editText: AutosizeEditText) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Text only grows on deletion or replacement; additions can only shrink it.
        if (before < count) {
            // one or more characters added
            // check for text cannot fit
            editText.shrinkText()
        } else {
            // characters deleted or replaced
            val lineCount = editText.lineCount

            // Grows only while the text fits on one line, is at or below the base size, and is not
            // too wide.
            if (lineCount == 1 && editText.textSize <= editText.baseTextSize && !editText.isTextTooWide()) {
                // grow the text size by dividing it by 0.9
                val maxTargetSize = (editText.textSize * 100 / (100 * .9)).toFloat()
                var targetSize = maxTargetSize

                // never grow beyond the base size
                targetSize = when {
                    // With a 20 px base, 19 px would grow to 21.1 px and is capped at 20 px.
                    targetSize > editText.baseTextSize -> editText.baseTextSize
                    else -> targetSize
                }

                // scale the font size if it isn't already at the target size
                if (editText.textSize != targetSize) {
                    editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, targetSize)
                }
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {
        if (!editText.boldText || s == null) {
            return
        }

        val before = s.toString()
        val without = before.replace("\n", "")

        if (without != before) {
            // Editing s fires this watcher again. The second pass finds no newline and returns.
            s.replace(0, s.length, without)

            editText.shrinkText()

            // Exactly one removed newline counts as an Enter press. A paste with several newlines
            // only has them stripped.
            if (before.length - without.length == 1) {
                editText.enterKeyAction?.let { it() }
            }
        }
    }

}
