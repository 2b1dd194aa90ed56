/*
 * Finds e-mail addresses or, when there are none, web addresses in the text it is given, wraps
 * each in a span, and reports a tapped link to a listener. setText adds the spans and installs a
 * new LinkTouchMethod. On a finger lift, that method records the hit span's prefixed address, and
 * a click listener added in setText passes it on. Set the listener before setText, because setText
 * attaches the click handler only when a listener already exists.
 */
package com.prinora.maps.component

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import java.util.regex.Pattern

class TextViewWithLink(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs){

    /**
     * Keeps the pattern the address was found with, so the touch handler can test the span text
     * against that same pattern.
     */
    inner class SensibleUrlSpan (url: String, val mPattern: Pattern) : URLSpan(url){

    }

    private var onClickLinkListener: OnClickLinkListener? = null
    /**
     * Recomputed by every setText. When true, every span in the text is treated as an e-mail
     * address and gets the mailto: prefix.
     */
    var hasEmail = false

    fun setOnClickLinkListener(onClickLinkListener: OnClickLinkListener) {
        this.onClickLinkListener = onClickLinkListener
    }

    /**
     * Shares state with the click listener made in setText: each finger lift fills isWebUrl and
     * url, and the listener reads them.
     */
    inner class LinkTouchMethod : LinkMovementMethod() {
        var isWebUrl: Boolean = false
        var url : String? = null
        override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
            val action = event.action

            if (action == MotionEvent.ACTION_UP) {
                // Cleared first, so a lift outside any link leaves no address from an earlier tap.
                isWebUrl = false
                url = null
                var x = event.x.toInt()
                var y = event.y.toInt()

                // Converts the touch point into layout coordinates by removing the padding and
                // adding the current scroll.
                x -= widget.totalPaddingLeft
                y -= widget.totalPaddingTop

                x += widget.scrollX
                y += widget.scrollY

                // Map the touch position to a character offset to find the span under it
                val layout = widget.layout
                val line = layout.getLineForVertical(y)
                val off = layout.getOffsetForHorizontal(line, x.toFloat())

                val link = buffer.getSpans(off, off, ClickableSpan::class.java)

                if (link.isNotEmpty()) {
                    val span = link[0] as SensibleUrlSpan
                    isWebUrl = span.mPattern.matcher(span.url).matches()
                    url = span.url
                    if(!hasEmail){
                        if(!url!!.startsWith("http://") && !url!!.startsWith("https://")){
                            url = "https://$url"
                        }
                    }

                    if(hasEmail){
                        url = "mailto:$url"
                    }


                    // Skips the superclass handling for this lift; the result is true only when
                    // the span text fully matches its own pattern.
                    return isWebUrl
                }
            }
            super.onTouchEvent(widget, buffer, event)
            return false
        }
    }

    override fun setText(text: CharSequence, type: BufferType) {
        hasEmail = false
        val sText = SpannableString(text)
        // Two spaces replace each pair of newlines, so the length stays the same and match offsets
        // in txt are also valid offsets in text and sText.
        val txt = text.toString().replace("\n\n", "  ")
        if (!TextUtils.isEmpty(text)) {
            val m = emailPattern.matcher(txt)
            while (m.find()) {
                hasEmail = true
                val start = m.start()
                val end = m.end()
                val url = text.subSequence(m.start(), m.end()).toString()
                sText.setSpan(SensibleUrlSpan(url, emailPattern), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

            }

            // Web addresses are only linked when no e-mail address was found
            if(!hasEmail) {
                // Empty pieces can only come from runs of whitespace, and they never match,
                // because the pattern needs at least one letter or digit.
                val splitedText = txt.split("\\s".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val urlsPresent = ArrayList<String>()
                for (t in splitedText) {
                    val m = urlPattern.matcher(t)
                    if (m.matches()) {
                        urlsPresent.add(t)
                    }
                }
                var searchFrom = 0
                for (url in urlsPresent) {
                    // The offset is searched in the original text, starting after the previous
                    // address.
                    val start = text.toString().indexOf(url, searchFrom)
                    val end = start + url.length
                    // Searching on from the last end means a repeated address gets its next
                    // occurrence spanned, not the first one again.
                    searchFrom = end
                    sText.setSpan(SensibleUrlSpan(url, urlPattern), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

                }
            }

            super.setText(sText, TextView.BufferType.SPANNABLE)

            // Each call makes a new touch method, and the click listener below holds this
            // instance.
            val method = LinkTouchMethod()
            movementMethod = method

            if(onClickLinkListener != null) {
                setOnClickListener(object : OnClickListener {
                    override fun onClick(widget: View) {
                        if (method.isWebUrl) {
                            onClickLinkListener!!.onLinkClick(method.url!!)
                        }
                    }
                })
            }
        } else {
            // Empty text keeps its requested buffer type and gets no spans, movement method or
            // click handler.
            super.setText(text, type)
        }
    }

    companion object {

        /**
         * Matched against whole tokens: an optional scheme, labels joined by - or ., a dot and a 2
         * to 5 letter ending, an optional port of up to 5 digits, and an optional path.
         */
        private val urlPattern = Pattern.compile("(http:\\/\\/www\\.|https:\\/\\/www\\.|http:\\/\\/|https:\\/\\/)?[A-Za-z0-9]+([\\-\\.]{1}[a-z0-9]+)*\\.[A-Za-z]{2,5}(:[0-9]{1,5})?(\\/.*)?$")
        /**
         * Not anchored, so find() returns every such run anywhere in the text.
         */
        private val emailPattern = Pattern.compile("[a-zA-Z0-9_!#\$%&’*+\\/=?`{|}~^.-]+@[a-zA-Z0-9.-]+")
    }

    interface OnClickLinkListener {
        fun onLinkClick(url: String)
    }
}
