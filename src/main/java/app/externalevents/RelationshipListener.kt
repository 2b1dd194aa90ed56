/*
 * Handles the result of a relationship lookup made before subscribing to chat messages. A found
 * relationship gets a ChatMessageListener subscribed to its messages, while a null result or an
 * error is logged and skipped. Every outcome releases the hub's semaphore permit.
 */
package app.externalevents

import app.core.Tracker
import app.image.loader.ResultCallback
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.RelationshipId

class RelationshipListener(private val hub: ExternalEventsHub,
                           private val relationshipId: RelationshipId) : ResultCallback<Relationship?> {
  override fun onError(exception: Throwable) {
    hub.tracker.log(Tracker.LogLevel.CHAT, "Error getting relationship $relationshipId to " +
            "listen chat messages to! Ignoring…", "ExternalEventsHubImpl")
    hub.semaphore.release()
  }

  override fun onSuccess(result: Relationship?) {
    if (result != null) {
      hub.tracker.log("ExternalEventsHubImpl", "Listening relationship: $relationshipId")
      // The subscription uses the id this listener was built with, not the one in the returned
      // relationship.
      hub.eventsStore.subscribeMessages(relationshipId, ChatMessageListener(hub), false)
    } else {
      hub.tracker.log(Tracker.LogLevel.CHAT, "Error getting relationship $relationshipId to " +
              "listen chat messages to! Ignoring…", "ExternalEventsHubImpl")
    }
    hub.semaphore.release()
  }
}
