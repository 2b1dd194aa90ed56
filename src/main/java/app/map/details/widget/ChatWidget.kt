/*
 * A map widget whose icon is a chat glyph with an unread-count badge in the top end corner.
 * setUnreadMessage only stores the count, and refresh shows it. cursorBlinker keeps toggling the
 * badge while the count is above zero. Both refresh and cursorBlinker need createIcon to have run
 * first, because they use the badge view.
 */
package app.map.details.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.prinora.domain.entity.Relationship
import com.prinora.fami.R

/** The relationship's chat, with a badge that blinks while messages are unread. */
class ChatWidget(context: Context, val relationship: Relationship) :
        MapWidget(context, context.resources.getString(R.string.chat_wola_widget_title)) {

    /**
     * Read by refresh and by each blinker tick. At 0 the blinker stops rescheduling itself.
     */
    var unreadMessage = 0
    val blinkHandler = Handler(Looper.getMainLooper())
    private lateinit var mTvUnread: TextView

    /** Shows and hides the badge in turn while something is unread. */
    val cursorBlinker: Runnable = object : Runnable {
        // This class never posts the runnable. Callers must post it to blinkHandler once
        // createIcon has built the badge, or mTvUnread is still uninitialized.
        override fun run() {
            if (unreadMessage > 0) {
                // Toggling between VISIBLE and INVISIBLE keeps the badge's space in the layout.
                // Each tick is 800 ms, so one full on-off cycle takes 1.6 s.
                mTvUnread.visibility = if (mTvUnread.visibility == View.VISIBLE) View.INVISIBLE else View.VISIBLE
                blinkHandler.postDelayed(this, 800L)
            }
        }
    }

    /**
     * The property's own setter already has the JVM name setUnreadMessage(int), so this function
     * needs a different name for Java.
     */
    @JvmName("applyUnreadMessage")
    fun setUnreadMessage(count: Int) {
        unreadMessage = count
    }

    override fun createIcon() {
        mWidgetIcon = FrameLayout(context)
        mWidgetIcon.id = R.id.mapDetailWidgetIcon
        mWidgetIcon.layoutParams = ViewGroup.LayoutParams(mWidgetSize, mWidgetSize)
        mWidgetIcon.setBackgroundResource(R.drawable.wola_widget_white_bg)
        mWidgetIcon.addView(AppCompatImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setImageResource(R.drawable.ic_wola_widget_chat)
        }, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        mTvUnread = TextView(context).apply {
            gravity = Gravity.CENTER
            setBackgroundResource(R.drawable.wola_widget_unread_message_bg)
            // The badge stays hidden until refresh sees a count above zero.
            visibility = View.GONE
        }
        mWidgetIcon.addView(mTvUnread, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        addView(mWidgetIcon)

        applyConstraints()
    }

    /**
     * For example, a count of 3 shows "3", and a count of 0 sets the text to "0" but hides the
     * badge with GONE.
     */
    override fun refresh() {
        mTvUnread.text = unreadMessage.toString()
        mTvUnread.visibility = if (unreadMessage > 0) View.VISIBLE else View.GONE
    }
}
