/*
 * Sets the text size from a styled base size and, after each setText, shrinks it in 10% steps once
 * layout has given the view a width. Shrinking stops when the text fits in 70% of the view or
 * reaches the styled minimum. Enter or D-pad centre can run a callback.
 */
package com.prinora.maps.component

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.analytics.ThemeAttrs
import app.chat.adapter.AutosizeTextWatcher
import com.prinora.fami.R

@SuppressLint("AppCompatCustomView")
class AutosizeEditText(context: Context, attr: AttributeSet) : EditText(context, attr) {
    var baseTextSize: Float = 0f

    var minTextSize: Float = 0f

    var enterKeyAction: (() -> Unit)? = null

    var boldText: Boolean = false

    init {
        // Indices 1, 2 and 3 give the base size, minimum size and bold flag, and the values read
        // at 0 and 4 are discarded. recycle runs in finally, so the TypedArray is released even if
        // a read throws.
        context.obtainStyledAttributes(attr, ThemeAttrs.toolbarAttrs, 0, 0).run {
            try {
                getInt(0, 0)
                baseTextSize = getDimension(1, 0f)
                minTextSize = getDimension(2, 0f)
                getDimension(4, 0f)
                boldText = getBoolean(3, false)
            } finally {
                recycle()
            }
        }
        typeface = ResourcesCompat.getFont(context, R.font.sf_bold)
        setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize)
        addTextChangedListener(AutosizeTextWatcher(this))
    }

    fun isTextTooWide() : Boolean {
        return Rect().also { bounds -> paint.getTextBounds(text.toString(), 0, text.length, bounds) }
            .run { width().toDouble() > measuredWidth * 0.7 }
    }

    /**
     * Returns true only when the size really changed, which is what ends the loop in setText.
     * Example: base 40px and min 20px give 36, 32.4, 29.16 and so on, until the text fits or the
     * size clamps at 20; the next call then returns false.
     */
    fun shrinkText() : Boolean {
        return if (textSize > minTextSize && isTextTooWide()) {
            val newSize = (textSize * 0.9).toFloat()
            val clampedSize = if (newSize < minTextSize) minTextSize else newSize
            clampedSize
                .takeIf { it != textSize }
                ?.let {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, it)
                    true
                } ?: false
        } else false
    }

    fun setOnEditorEnterKey(action: () -> Unit) {
        enterKeyAction = action
        setOnKeyListener(EnterKeyListener(action))
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        super.setText(text, type)
        setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize)
        // Waits for the next layout because measuredWidth is zero before it. The listener removes
        // itself, so shrinking runs once per setText.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

            override fun onGlobalLayout() {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                while (shrinkText()) {}
            }
        })
    }
}
