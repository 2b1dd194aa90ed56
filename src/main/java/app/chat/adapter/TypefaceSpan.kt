/*
 * Text span that applies one typeface for both measuring and drawing, so the measured width
 * matches the drawn glyphs.
 */
package app.chat.adapter

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import androidx.core.content.res.ResourcesCompat
import com.prinora.maps.WolaMapsApplication
import app.ui.screens.getInstance

class TypefaceSpan(private val typeface: Typeface) : MetricAffectingSpan() {
  override fun updateMeasureState(paint: TextPaint) {
    paint.typeface = typeface
  }

  override fun updateDrawState(ds: TextPaint) {
    ds.typeface = typeface
  }

  companion object {
    /**
     * Loads a font resource through the application context; if getFont returns null, the !!
     * throws.
     */
    fun fromFontId(fontId: Int): TypefaceSpan {
      val typeface = ResourcesCompat.getFont(WolaMapsApplication.getInstance().getApplicationContext(),
          fontId)
      return TypefaceSpan(typeface!!)
    }
  }
}
