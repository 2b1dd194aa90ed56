package app.chat.adapter

import com.prinora.maps.component.ChatBar

/** One swipe-to-cancel step for SwipeTextRenderTask: the bar and how far it is swiped, in pixels. */
class ChatBarSwipeUpdate(val chatBar: ChatBar, val distance: Int)
