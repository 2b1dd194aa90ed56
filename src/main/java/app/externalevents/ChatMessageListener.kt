/*
 * Receives chat messages from the loader, hands them to hub.saveMessages, and from the block
 * passed with them notifies subscribers with an ExternalEvent carrying a creation time converted
 * from milliseconds to a PreciseTimestamp. A loaded batch yields one PlainEvent stamped with the
 * last message's time, while a single received message yields a ChatMessageEvent. An empty batch
 * produces no event, since lastOrNull returns null.
 */
package app.externalevents

import app.image.loader.ChatMessageListener as ChatMessagesCallback
import app.usecase.ExternalEvent
import com.prinora.domain.entity.ChatMessage
import com.prinora.domain.entity.PreciseTimestamp

class ChatMessageListener(private val hub: ExternalEventsHub) : ChatMessagesCallback {
  override fun onMessagesLoaded(messages: List<ChatMessage>) {
    hub.tracker.log("ExternalEventsHubImpl", "${messages.size} old messages received")
    hub.saveMessages(messages) {
      messages.lastOrNull()?.let {
        // milliseconds to seconds and nanoseconds, flooring negative values
        val created = it.created
        // For example, created = -1500 gives seconds -1 and nanos -500000000; the fix-up below
        // turns that into -2 s plus 500000000 ns, while 1500 gives 1 s and 500000000 ns.
        var seconds = created / 1000L
        var nanos = (created % 1000L).toInt() * 1000000
        if (nanos < 0) {
          seconds += -1L
          nanos += 1000000000
        }
        hub.notifySubscribers(ExternalEvent.PlainEvent(PreciseTimestamp(seconds, nanos)))
      }
    }
  }

  override fun onMessageReceived(chatMessage: ChatMessage) {
    hub.tracker.log("ExternalEventsHubImpl", "New chat message received")
    hub.saveMessages(listOf(chatMessage)) {
      // milliseconds to seconds and nanoseconds, flooring negative values
      val created = chatMessage.created
      var seconds = created / 1000L
      var nanos = (created % 1000L).toInt() * 1000000
      if (nanos < 0) {
        seconds += -1L
        nanos += 1000000000
      }
      hub.notifySubscribers(ExternalEvent.ChatMessageEvent(chatMessage, PreciseTimestamp(seconds, nanos)))
    }
  }
}
