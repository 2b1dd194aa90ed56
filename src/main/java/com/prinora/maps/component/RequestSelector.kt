/*
 * Builds a vertical, scrolling list of request-duration choices from two parallel lists, minute
 * values and display labels, and keeps one row highlighted. The constructor reads a boolean styled
 * attribute that can add a "not now" row at the top. It then inflates one row per entry, gives
 * each row's click listener that row's index, and highlights index 1. selectItem moves the
 * highlight by restyling the previous row and the new one. getSelectedTime converts the
 * highlighted entry's minutes to milliseconds and passes the "not now" marker through unchanged.
 */
package com.prinora.maps.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.analytics.ThemeAttrs
import app.chat.adapter.RequestTimeClickListener
import app.analytics.DependencyContainer
import app.core2.LimitChecker
import app.image.dimen.getColor
import app.image.dimen.getFormattedString
import app.image.dimen.getString2
import com.prinora.domain.entity.LimitResult
import com.prinora.domain.entity.Millis
import com.prinora.domain.entity.Minutes
import com.prinora.fami.R

class RequestSelector(context: Context, attributes: AttributeSet): ScrollView(context, attributes) {

    // 0 minutes stands for "always"
    val requestTimeMinutes = ArrayList(
            listOf(15L, 30L, 45L, 60L, 120L, 240L, 360L, 480L, 0L).map { Minutes(it) })

    /**
     * Labels match requestTimeMinutes one to one. The loop below reads this list using the minutes
     * list's indices, so both lists must keep the same length and order.
     */
    private val mRequestTimeNameList = arrayListOf(
            getFormattedString(R.string.request_in_minutes, 15),
            getFormattedString(R.string.request_in_minutes, 30),
            getFormattedString(R.string.request_in_minutes, 45),
            getFormattedString(R.string.request_in_hours, 1),
            getFormattedString(R.string.request_in_hours, 2),
            getFormattedString(R.string.request_in_hours, 4),
            getFormattedString(R.string.request_in_hours, 6),
            getFormattedString(R.string.request_in_hours, 8),
            getString2(R.string.request_always))

    private val itemContainer = LinearLayout(context)

    /**
     * Row views in list order, so a row's index here matches its index in both value lists.
     */
    private val mRequestItemViewList = ArrayList<View>()

    val limitProvider: LimitChecker = DependencyContainer.settings

    private var showNotNow: Boolean = false

    /**
     * Index of the highlighted row. It starts at 0 so that the first selectItem call has a row to
     * unstyle.
     */
    var mCurrentItemSelected: Int = 0
    var onLimitCallback: ((LimitResult) -> Unit)? = null

    init {
        // The typed array is recycled in the finally block, so it is released even if reading the
        // attribute throws.
        context.obtainStyledAttributes(attributes, ThemeAttrs.cardAttrs, 0, 0).apply {
            try {
                showNotNow = getBoolean(0, false)
            } finally {
                recycle()
            }
        }
        itemContainer.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        itemContainer.orientation = LinearLayout.VERTICAL
        addView(itemContainer)

        if (showNotNow) {
            // -1 minutes marks the "not now" entry
            requestTimeMinutes.add(0, Minutes(-1))
            // The label goes in at the same position as the minutes entry, which keeps the two
            // lists aligned and shifts every later index by one.
            mRequestTimeNameList.add(0, getString2(R.string.request_not_now))
        }
        for (index in requestTimeMinutes.indices) {
            val time = mRequestTimeNameList[index]

            val item = LayoutInflater.from(context).inflate(R.layout.item_request_time, null)
            val newItemTextTime: TextView = item.findViewById(R.id.tvTime)
            newItemTextTime.text = time
            item.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            val newItemIcon: TextView = item.findViewById(R.id.tvSelectedIcon)
            // UTF-8 bytes of the waving hand emoji
            newItemIcon.text = String(byteArrayOf(0xF0.toByte(), 0x9F.toByte(), 0x91.toByte(), 0x8B.toByte()), Charsets.UTF_8)
            // Each listener receives this selector and the row's fixed index.
            item.setOnClickListener(RequestTimeClickListener(this, index))
            mRequestItemViewList += item
            itemContainer.addView(mRequestItemViewList[index])
        }

        // Index 1 is 30 minutes when there is no "not now" row, but 15 minutes when there is one,
        // because the insert moves every entry down by one.
        selectItem(1)
    }

    private fun setSelectedStyle(view: View) {
        val newSelectedItemTextView: TextView = view.findViewById(R.id.tvTime)
        newSelectedItemTextView.setTextColor(getColor(R.color.request_selected))
        val selectedItemIconView: TextView = view.findViewById(R.id.tvSelectedIcon)
        selectedItemIconView.visibility = View.VISIBLE
    }

    private fun setUnselectedStyle(view: View) {
        val newUnselectedItemTextView: TextView = view.findViewById(R.id.tvTime)
        newUnselectedItemTextView.setTextColor(getColor(R.color.request_unselected))
        val selectedItemIconView: TextView = view.findViewById(R.id.tvSelectedIcon)
        selectedItemIconView.visibility = View.GONE
    }

    /**
     * The old row is unstyled before the new index is stored and looked up. The index must fall
     * within the row list, and selecting the current row just restyles it as selected.
     */
    fun selectItem(index: Int) {
        val oldSelectedView = mRequestItemViewList[mCurrentItemSelected]
        setUnselectedStyle(oldSelectedView)
        mCurrentItemSelected = index
        val newSelectedView = mRequestItemViewList[index]
        setSelectedStyle(newSelectedView)
    }

    // Selected time in milliseconds, or -1 for "not now"
    fun getSelectedTime(): Long =
        if (requestTimeMinutes[mCurrentItemSelected].value == -1L) -1L else requestTimeMinutes[mCurrentItemSelected].value * 60000

    /** The same selected time, as the screens read it. */
    val selectedTime: Millis
        /**
         * The JvmName annotation exposes this getter to the JVM as getSelectedMillis, separate
         * from the getSelectedTime function. For example, 30 minutes gives Millis(1800000),
         * "always" gives Millis(0) and "not now" gives Millis(-1).
         */
        @JvmName("getSelectedMillis") get() = Millis(getSelectedTime())

}
