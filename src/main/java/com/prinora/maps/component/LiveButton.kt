/*
 * Button that shows the go-live label in bold on the primary button background. Outside edit mode
 * it records its creation time from DependencyContainer's TimeFormatter into startTime.
 */
package com.prinora.maps.component

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.widget.Button
import app.analytics.DependencyContainer
import app.core2.TimeFormatter
import com.prinora.fami.R

class LiveButton(context: Context, attributeSet: AttributeSet) :
    Button(context, attributeSet) {

    private var startTime = 0L

    private lateinit var mDateHelperImpl: TimeFormatter

    init {

        // Skipped in the layout editor, where startTime stays 0 and the formatter stays
        // uninitialized.
        if (!isInEditMode) {
            val executors = DependencyContainer.threadExecutors()
            mDateHelperImpl = DependencyContainer.timeFormatter()
            startTime = mDateHelperImpl.currentMillis()
        }
        setBackgroundResource(R.drawable.button_primary_background)

        val buttonName = resources.getString(R.string.live_action_go_live)
        val s = SpannableString(buttonName)
        // The bold span covers the whole label, from 0 to its length. INCLUSIVE_INCLUSIVE makes
        // text inserted at either end bold as well.
        s.setSpan(StyleSpan(Typeface.BOLD), 0, buttonName.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        text = s

    }
}
