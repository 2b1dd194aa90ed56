/*
 * Holds one shared bold span and one grey text-colour span, each created only on first use.
 */
package app.chat.adapter

import android.graphics.Typeface
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import app.image.dimen.getColor
import com.prinora.fami.R

internal object ChatSpans {

    val boldSpan by lazy { StyleSpan(Typeface.BOLD) }
    val greyColorSpan by lazy { ForegroundColorSpan(getColor(R.color.text_color_grey)) }
}
