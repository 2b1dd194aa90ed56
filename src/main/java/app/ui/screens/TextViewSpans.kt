package app.ui.screens

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.CharacterStyle
import android.widget.TextView

/**
 * Shows the string [formatStringId] with [dynamicString] in its placeholder (%s or %1$s) and
 * [dynamicSpans] over the inserted text, so it reads as the link that the view's click listener
 * follows.
 */
fun TextView.addClickableWithWrapper(context: Context, dynamicString: String, vararg dynamicSpans: CharacterStyle,
                                     formatStringId: Int) {
    val format = context.getString(formatStringId)
    var start = format.indexOf("%s")
    if (start < 0) start = format.indexOf("%1\$s")
    val spannable = SpannableString(context.getString(formatStringId, dynamicString))
    dynamicSpans.forEach { spannable.setSpan(it, start, start + dynamicString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
    text = spannable
}
