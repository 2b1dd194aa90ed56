package app.chat.adapter

import android.view.View
import android.widget.ImageView
import com.prinora.fami.R
import com.prinora.maps.component.ChatBar

/**
 * One swipe-to-cancel step for SwipeTextRenderTask: the bar and how far it is swiped, in pixels.
 * Its members are the bar's views and steps that the task changes on the main thread.
 */
class ChatBarSwipeUpdate(val chatBar: ChatBar, val distance: Int) {
    /** The masked copy of the swipe text, drawn over it. */
    val swipeText: ImageView get() = ChatBar.getSwipeProgression(chatBar)

    /** The swipe icon, tinted once the swipe passes it. */
    val cancel: ImageView get() = ChatBar.getSwipeIcon(chatBar)

    val micBackground: ImageView get() = ChatBar.getMicBackground(chatBar)

    /** The swipe reached the end: the swipe text gives way to the cancelled text. */
    fun onSwipeCancelDone() {
        ChatBar.getSwipeTextLayout(chatBar).visibility = View.GONE
        chatBar.cancelledText.visibility = View.VISIBLE
    }

    fun onSwipeCancelInProgress() {
        chatBar.cancelledText.visibility = View.GONE
    }

    /** The icon is not passed yet, so it shows untinted. */
    fun onVisualCancelFinished(icon: ImageView) = icon.setImageResource(R.drawable.ic_chat_swipe)

    /** The text is not passed yet: its masked copy is hidden and the icon untinted. */
    fun onVisualSwipeFinished() {
        swipeText.visibility = View.GONE
        onVisualCancelFinished(cancel)
    }
}
