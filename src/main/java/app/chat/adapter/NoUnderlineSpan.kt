/*
 * Clickable span drawn like a link; the parent styling runs first, then the underline is turned
 * off.
 */
package app.chat.adapter

import android.text.TextPaint
import android.text.style.ClickableSpan

abstract class NoUnderlineSpan : ClickableSpan() {
  override fun updateDrawState(ds: TextPaint) {
    super.updateDrawState(ds)
    ds.isUnderlineText = false
  }
}
