/*
 * Asks the push to retry after a relationship lookup. It uses the returned relationship when there
 * is one, and the original one on null or on error.
 */
package app.chat.push

import app.image.loader.ResultCallback
import com.prinora.domain.entity.Relationship

class RelationshipCallback(private val pusher: ChatMessagePush, private val relationship: Relationship) : ResultCallback<Relationship?> {
  override fun onError(exception: Throwable) {
    pusher.scheduleRetry(relationship)
  }

  override fun onSuccess(result: Relationship?) {
    result?.let {
      pusher.scheduleRetry(it)
    } ?: pusher.scheduleRetry(relationship)
  }
}
