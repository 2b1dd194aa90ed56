/*
 * Shortens overflowing text after each measure so that the last suffixLength characters stay
 * visible behind an ellipsis, then greys that suffix and, if boldSuffix is set, bolds the text
 * before it. Set suffixLength and boldSuffix before the text is measured.
 */
package com.prinora.maps.component

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.util.AttributeSet
import android.widget.TextView
import app.chat.adapter.ChatSpans

class AlertsCenterEllipseTextView(context: Context, attributeSet: AttributeSet?) : TextView(context, attributeSet, 0) {
    var ellipsizedText: SpannableString? = null

    var suffixLength: Int = 0

    var boldSuffix: Boolean = false

    /**
     * Example: maxLines 2, first line ending at 50, length 80, suffixLength 10. Then hideFrom is
     * 70 and hideTo is 36, so characters 36 to 69 become "… " and the 48-character result ends
     * with the suffix. Since lineEnd is below the length, hideTo is always below hideFrom. setText
     * causes another measure, which cuts again only while the text still overflows.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // When the text overflows maxLines, cut the part before the suffix and put an ellipsis there
        (maxLines - 1).takeIf { it in 0 until layout.lineCount }?.let { layout.getLineEnd(it) }
            ?.takeIf { it < text.length }?.let { lineEnd ->
            (text.length - suffixLength).takeIf { it >= 0 }?.let { hideFrom ->
                (lineEnd - suffixLength - 4).takeIf { it >= 0 }?.let { hideTo ->
                    text.replaceRange(hideTo, hideFrom, "\u2026 ")
                        .let { SpannableString(it) }
                        .also {
                            it.setSpan(
                                ChatSpans.greyColorSpan,
                                it.length - suffixLength,
                                it.length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            // The bold span covers everything before the suffix; the suffix itself
                            // only gets the grey span.
                            if (boldSuffix) {
                                it.setSpan(
                                    ChatSpans.boldSpan,
                                    0,
                                    it.length - suffixLength,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            }
                        }.let { setText(it) }
                }
            }
        }
    }
}
