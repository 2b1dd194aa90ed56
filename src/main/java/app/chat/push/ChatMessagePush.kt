/*
 * Turns raw push data for a chat message into a notification tied to one relationship. show()
 * loads that relationship through a background use case, then checks whether the sender named in
 * the push's "sender" JSON is one of its members. If the sender is a member, a
 * ChatMessagePushAction runs; if not, the relationship is fetched remotely and handling goes on in
 * RelationshipCallback. The public helpers build the sender's Person, the message text and the
 * notification style, and collaborating classes call them.
 */
package app.chat.push

import android.content.Context
import android.graphics.Bitmap
import androidx.core.app.NotificationCompat
import androidx.core.app.Person
import androidx.core.graphics.drawable.IconCompat
import app.analytics.AnalyticsTrackerImpl
import app.analytics.DependencyContainer
import app.core.Tracker
import app.errors.ErrorCode
import app.image.loader.ResultCallback
import app.usecase.withCallbackInBackground
import com.prinora.domain.entity.ChatMessage
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.RelationshipId
import com.prinora.domain.entity.User
import com.prinora.domain.entity.UserId
import com.prinora.domain.exceptions.WolaException
import com.prinora.fami.R
import org.json.JSONObject

class ChatMessagePush(
        context: Context,
        val pushData: Map<String, String>
) : PushNotification(context, pushData) {

    /**
     * This is null when the push has no "relationshipId" entry; show() then only logs an error,
     * and getNotificationId returns 0.
     */
    private val relationshipId = pushData["relationshipId"]?.let { RelationshipId(it) }

    val repository = DependencyContainer.getTimeFormatter()

    /**
     * Nothing is posted synchronously here; the outcome is decided later in the lookup callback.
     */
    override fun show() {
        if (relationshipId == null) {
            AnalyticsTrackerImpl.getInstance().logErrorWithoutThrowable(Tracker.LogLevel.ERROR,
                    "The chat message relationship id is null", "ChatMessagePush")
        } else {
            val relationshipUseCase = DependencyContainer.getRelationshipUseCase().withCallbackInBackground()
            // The result of the local lookup arrives in onSuccess, or in onError if the lookup
            // fails.
            relationshipUseCase.getRelationship(relationshipId.value, object : ResultCallback<Relationship?> {
                override fun onSuccess(relationship: Relationship?) {
                    if (relationship != null) {
                        runSafely(pushData) {
                            // getSender serves only as a membership probe: the user it returns is
                            // discarded, and any exception it throws marks the sender as unknown.
                            var known: Boolean
                            try {
                                getSender(relationship)
                                known = true
                            } catch (_: Exception) {
                                known = false
                            }

                            if (known) {
                                runSafely(pushData, ChatMessagePushAction(this@ChatMessagePush, relationship))
                            } else {
                                // The sender is not a member of the stored relationship, so the
                                // relationship is fetched remotely and the local copy goes along
                                // to RelationshipCallback.
                                val relationshipUseCase = DependencyContainer.getRemoteRelationshipUseCase().withCallbackInBackground()
                                relationshipUseCase.fetchRelationship(relationship.id, RelationshipCallback(this@ChatMessagePush, relationship))
                            }
                        }
                    } else {
                        AnalyticsTrackerImpl.getInstance().logErrorWithoutThrowable(Tracker.LogLevel.ERROR,
                                "Remote relationship $relationshipId is null", "ChatMessagePush")
                    }
                }

                override fun onError(throwable: Throwable) {
                    AnalyticsTrackerImpl.getInstance().logError(
                            Tracker.LogLevel.ERROR, "Local or remote", throwable, "ChatMessagePush")
                }

            })
        }
    }

    override fun getChannel() = PushChannel.ChatMessage

    /**
     * The id is the relationship id's hashCode; if there is no relationship id, the error is
     * logged and 0 is returned.
     */
    override fun getNotificationId(): Int {
        val id = relationshipId
        return if (id != null) {
            id.hashCode()
        } else {
            AnalyticsTrackerImpl.getInstance().logErrorWithoutThrowable(Tracker.LogLevel.ERROR,
                    "Can't get pushId from null relationshipId",
                    "ChatMessagePush")
            0
        }
    }

    /**
     * Parses the "sender" entry as JSON and reads its "id", so {"id":"42"} gives sender id 42,
     * which must match a relationship member that has a user. A failure in either step is logged
     * with the full push data and thrown again as a WolaException coded CHAT_MESSAGE_PUSH.
     */
    @Throws(WolaException::class)
    fun getSender(relationship: Relationship): User {
        val tag: ErrorCode = ErrorCode.CHAT_MESSAGE_PUSH
        val senderId: String = try {
            val senderJson = JSONObject(pushData["sender"])
            senderJson.getString("id")
        } catch (e: Exception) {
            val message = "sender id failure (${pushData})"
            AnalyticsTrackerImpl.getInstance().logError(Tracker.LogLevel.ERROR,
                    message, e, "ChatMessagePush")
            throw WolaException(tag, message)
        }
        val message = "no getRelationshipMember user for $senderId"
        try {
            // Either !! throws when no member matches or the member has no user, and the catch
            // below converts that exception.
            return relationship.getRelationshipMember(UserId(senderId))!!.user!!
        } catch (e: Exception) {
            // This shadows the outer message so that the push data is appended to the member error
            // text.
            val message = "$message (${pushData})"
            AnalyticsTrackerImpl.getInstance().logError(Tracker.LogLevel.ERROR,
                    message, e, "ChatMessagePush")
            throw WolaException(tag, message)
        }
    }

    /**
     * Audio and image messages get a localized placeholder with an emoji format argument, and
     * other types use the message body, where null becomes an empty string.
     */
    fun getMessageText(message: ChatMessage): String {
        return when (message.type) {
            ChatMessage.Type.AUDIO ->
                mContext.getString(R.string.notification_audio).format("\uD83C\uDFA4")
            ChatMessage.Type.IMAGE -> {
                mContext.getString(R.string.notification_image).format("\uD83D\uDCF7")
            }
            else -> message.message.orEmpty()
        }
    }

    fun buildPerson(name: String, bitmap: Bitmap?): Person {
        val builder = Person.Builder()
        builder.setName(name)
        if (bitmap != null) {
            builder.setIcon(IconCompat.createWithBitmap(bitmap))
        }

        return builder.build()
    }

    /**
     * The title uses the message user's username, or message.sender if that is missing. The text
     * from getMessageText fills both the collapsed content and the BigTextStyle. The summary uses
     * plural quantity 1: group chats get a format that includes senderName, and other chats get a
     * count-only string.
     */
    fun applyMessageStyle(builder: NotificationCompat.Builder, message: ChatMessage, senderName: String, isGroup: Boolean): NotificationCompat.Builder {
        val name = message.user?.username ?: message.sender
        builder.setContentTitle(name)
        builder.setContentText(getMessageText(message))
        val messageStyle = NotificationCompat.BigTextStyle().also {
            it.bigText(getMessageText(message))
            if (isGroup) {
                it.setSummaryText(mContext.resources.getQuantityString(R.plurals.unread_several_messages_format_name, 1, senderName, 1))
            } else {
                it.setSummaryText(mContext.resources.getQuantityString(R.plurals.unread_several_messages_count, 1))
            }
        }
        builder.setStyle(messageStyle)

        return builder
    }

    /**
     * Runs the same ChatMessagePushAction as the known-sender branch of show(), without the
     * membership check.
     */
    fun scheduleRetry(relationship: Relationship) {
        runSafely(pushData, ChatMessagePushAction(this, relationship))
    }
}
