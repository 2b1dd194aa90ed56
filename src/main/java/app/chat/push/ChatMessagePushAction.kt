/*
 * Turns a chat-message push payload into a ChatMessage in PUSH status and saves it through
 * SaveChatMessagePushUseCase. invoke reads message, type and created from pushData and throws
 * WolaException with CHAT_MESSAGE_PUSH when any of them is missing or unreadable. It then parses
 * an optional JSON attachment according to the type. The sender comes from the payload's getSender
 * for the relationship, or from the sender JSON in the payload when that call throws. After the
 * save, a UserAvatarAction carrying a SenderResolvedCallback for this action is run.
 */
package app.chat.push

import app.analytics.AnalyticsTrackerImpl
import app.analytics.DependencyContainer
import app.contacts.ThumbnailsSizeResolver
import app.core.Tracker
import app.errors.ErrorCode
import app.usecase.CallbackUseCase
import app.usecase.RunActionFunction
import app.usecase.SaveChatMessagePushUseCase
import app.util.withCallback
import com.prinora.domain.entity.ChatMessage
import com.prinora.domain.entity.ChatMessageAttachment
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.User
import com.prinora.domain.exceptions.WolaException
import org.json.JSONException
import org.json.JSONObject

class ChatMessagePushAction(val pushPayload: ChatMessagePush,
                            val relationship: Relationship) : () -> Unit {
  override fun invoke() {
    val callback = SenderResolvedCallback(this)

    // The lambda always throws, so its type is (String) -> Nothing and it can stand in any branch
    // that needs a value, such as after ?: or inside a catch.
    val wolaException = { error: String -> throw WolaException(ErrorCode.CHAT_MESSAGE_PUSH, error) }

    val message: String = pushPayload.pushData["message"] ?: wolaException.invoke("Chat message is null (${pushPayload.pushData})")
    val type: ChatMessage.Type = try {
      // The type value is split on colons and its second part is uppercased, so "chat:image"
      // matches IMAGE. A value with no colon, or with no matching constant, throws and ends in the
      // catch below.
      ChatMessage.Type.values().first { it.toString() == pushPayload.pushData.getValue("type").split(":")[1].uppercase() }
    } catch (t: Exception) {
      val error = "type failure (${pushPayload.pushData})"
      AnalyticsTrackerImpl.getInstance().logError(Tracker.LogLevel.ERROR, error, t, "ChatMessagePush")
      wolaException.invoke(error)
    }
    val created: Long = try {
      pushPayload.repository.parseTimestamp(pushPayload.pushData.getValue("created"))
    } catch (t: Exception) {
      val error = "error parsing 'created' (${pushPayload.pushData})"
      AnalyticsTrackerImpl.getInstance().logError(Tracker.LogLevel.ERROR, error, t, "ChatMessagePush")
      wolaException.invoke(error)
    }
    // A missing attachment key gives null. Malformed JSON, or a type other than IMAGE or AUDIO, is
    // logged and also gives null, and the check further down decides whether that is fatal.
    val attachment = pushPayload.pushData["attachment"]?.let {
      try {
        val json = JSONObject(it)
        when (type) {
          ChatMessage.Type.IMAGE -> {
            val resource = json.getString("resource")
            val width = json.getInt("width")
            val height = json.getInt("height")
            ChatMessageAttachment(resource = resource, width = width, height = height)
          }
          ChatMessage.Type.AUDIO -> {
            val resource = json.getString("resource")
            val duration = json.getInt("duration")
            ChatMessageAttachment(duration = duration, resource = resource)
          }
          else -> {
            AnalyticsTrackerImpl.getInstance().log(Tracker.LogLevel.ERROR, "Unexpected attachment type $type  for $it", "ChatMessagePush")
            null
          }
        }
      } catch (t: JSONException) {
        AnalyticsTrackerImpl.getInstance().logError(Tracker.LogLevel.ERROR, "Failed parsing attachment for $it", t, "ChatMessagePush")
        null
      }
    }

    val sender: User = try {
      pushPayload.getSender(relationship)
    } catch (t: Exception) {
      // fall back to the sender object embedded in the push data
      val json = JSONObject(pushPayload.pushData.getValue("sender"))
      // An empty avatar string becomes null, so the User has no avatar rather than an empty URL.
      // Any failure in this fallback, such as a missing "sender" key, propagates out of invoke.
      val url = json.optJSONObject("avatar")?.optString(ThumbnailsSizeResolver.get().thumbnailsSize.name).let { if (it?.isEmpty() == true) null else it }
      User(json.getString("id"),
        json.getString("msisdn"),
        json.getString("username"),
        url,
        isWolaUser = true)
    }

    // Only IMAGE and AUDIO messages need an attachment. Other types go on with attachment set to
    // null.
    if ((type == ChatMessage.Type.IMAGE || type == ChatMessage.Type.AUDIO) && attachment == null) {
      wolaException.invoke("Chat message attachment failure in ${pushPayload.pushData}")
    }

    // The client time starts equal to created. The sender column holds the sender's msisdn.
    val chatMessage = ChatMessage(
      relationshipId = relationship.id.value,
      type = type,
      message = message,
      created = created,
      clientCreated = created,
      user = sender,
      attachment = attachment,
      status = ChatMessage.Status.PUSH,
      sender = sender.msisdn)
    // The use case is wired and given its callback before execute. The action run after the save
    // builds UserAvatarAction from the resolved sender.
    val useCase: CallbackUseCase<SaveChatMessagePushUseCase.RequestValues, Boolean> = SaveChatMessagePushUseCase(
            DependencyContainer.chatService,
            DependencyContainer.tracker).also {
              DependencyContainer.wireTask(it)
              it.withCallback()
    }
    useCase.execute(SaveChatMessagePushUseCase.RequestValues(chatMessage), RunActionFunction(UserAvatarAction(callback, sender)))
  }
}
