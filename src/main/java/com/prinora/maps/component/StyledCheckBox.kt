/*
 * Replaces the inherited typeface with an app font resource at construction: sf_bold when the
 * resolved typeface's style is exactly BOLD, otherwise sf_regular, skipped in the layout editor
 * preview.
 */
package com.prinora.maps.component

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.res.ResourcesCompat
import com.prinora.fami.R

class StyledCheckBox : AppCompatCheckBox {

    constructor(ctx: Context, attrs: AttributeSet?) : super(ctx, attrs) {
        if (!isInEditMode) {
            val t: Typeface? = typeface
            val w = if (t != null && t.getStyle() == Typeface.BOLD) R.font.sf_bold else R.font.sf_regular
            typeface = ResourcesCompat.getFont(context, w)
        }
    }
}
