/*
 * Formats a string with one replacement and styles it: the replacement gets the large font size
 * and an optional color, and the text around it gets the small size.
 */
package app.externalevents

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import com.prinora.fami.R
import java.util.Locale

class SpannableHelper {
    companion object {
        fun formatSpannable(context: Context, formatString: String, textReplacement: String, highlightColor: Int?): SpannableString {
            // The placeholder offset comes from the unformatted string. It matches the output only
            // when no other format specifier or escape comes before the placeholder.
            var replaceIndex = formatString.indexOf("%s")
            if (replaceIndex < 0) {
                replaceIndex = formatString.indexOf("%1\$s")
            }
            val replaceEnd = replaceIndex + textReplacement.length
            val formatted = String.format(Locale.getDefault(), formatString, textReplacement)
            val spannable = SpannableString(formatted)
            val length = spannable.length
            val resources = context.resources
            val bigSpan: AbsoluteSizeSpan = AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.subscriptions_spannable_big_font), false)
            val smallSpan: AbsoluteSizeSpan = AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.subscriptions_spannable_small_font), false)
            val colorSpan: ForegroundColorSpan? = highlightColor?.let {
                // highlightColor is a color resource id, resolved here to a color value.
                val color: Int = resources.getColor(it)
                ForegroundColorSpan(color)
            }
            // Example: "Save %s now" with "50%" gives index 5, end 8 and "Save 50% now" of length
            // 12. Small spans cover 0 to 5 and 8 to 12, and the big span covers 5 to 8.
            if (replaceIndex >= 0) {
                spannable.setSpan(bigSpan, replaceIndex, replaceEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                if (colorSpan != null) {
                    spannable.setSpan(colorSpan, replaceIndex, replaceEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                if (replaceIndex > 0) {
                    spannable.setSpan(smallSpan, 0, replaceIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                if (replaceEnd < length) {
                    // A new span is needed because setting smallSpan again would only move its
                    // existing range rather than add a second one.
                    spannable.setSpan(AbsoluteSizeSpan(smallSpan.size, smallSpan.dip), replaceEnd, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            else {
                spannable.setSpan(smallSpan, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            return spannable
        }
    }
}
