/*
 * Handles the result of saving one chat message. On error or on success it logs with the message
 * id, and on error also the relationship id, then releases the semaphore it was given so the
 * waiting side can continue.
 */
package app.externalevents

import app.core.Tracker
import app.image.loader.ResultCallback
import com.prinora.domain.entity.ChatMessage
import java.util.concurrent.Semaphore

class ChatMessageSaveCallback(private val hub: ExternalEventsHub,
                              private val chatMessage: ChatMessage,
                              private val semaphore: Semaphore) : ResultCallback<Any?> {
  override fun onError(exception: Throwable) {
    hub.tracker.warning(Tracker.LogLevel.CHAT, "Error saving message ${chatMessage.id} for relationship ${
    chatMessage.relationshipId}", "ExternalEventsHubImpl")
    semaphore.release()
  }

  override fun onSuccess(result: Any?) {
    // Assumes the result is a Boolean, since a null or non-Boolean value makes this cast throw.
    val ret = result as Boolean
    hub.tracker.log("ExternalEventsHubImpl", "Saved chatMessage ${chatMessage.id} with result $ret")
    semaphore.release()
  }
}
