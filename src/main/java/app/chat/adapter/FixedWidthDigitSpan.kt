package app.chat.adapter

import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/**
 * Draws digits at one width (tabular figures), so the clock does not shift as its digits change.
 */
class FixedWidthDigitSpan : MetricAffectingSpan() {
    override fun updateMeasureState(textPaint: TextPaint) {
        textPaint.fontFeatureSettings = "tnum"
    }

    override fun updateDrawState(textPaint: TextPaint) = updateMeasureState(textPaint)
}
