package app.chat.push

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.app.NotificationCompat
import androidx.core.app.RemoteInput
import androidx.core.graphics.drawable.IconCompat
import app.analytics.AnalyticsTrackerImpl
import app.analytics.DependencyContainer
import app.core.Tracker
import app.externalevents.ForegroundTracker
import app.usecase.GetUnreadChatMessagesUseCase
import app.util.withCallback
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.User
import com.prinora.fami.R
import com.prinora.maps.navigator.SplashNavigatorImpl
import com.prinora.maps.receivers.MessageReplyReceiver

private val Relationship.isGroup: Boolean get() = isGroup()

class SenderResolvedCallback(private val handler: ChatMessagePushAction) : (User) -> Unit {

    override fun invoke(sender: User) {
        val pushMessage = handler.pushPayload
        val relationship = handler.relationship
        DependencyContainer.run {
            val useCase = GetUnreadChatMessagesUseCase(chatController()).wireTask()
            useCase.withCallback()
            val relationshipId = relationship.id
            useCase.execute(GetUnreadChatMessagesUseCase.RequestValues(relationshipId, true, null)) { messages ->
                if (messages.isNotEmpty()) {
                    val context = pushMessage.mContext
                    with(ForegroundTracker.getInstance(context)) {
                        if (inForeground) {
                            chatMapper.addInApp(messages, relationship, sender)
                        } else {
                            DependencyContainer.createSyncHelper().updateAvatar(null, relationship, null, null, null, R.color.primary_white, ImageLoadListener { bitmap ->
                                val builder = pushMessage.createBuilder()
                                val name = if (relationship.isGroup) relationship.name!! else sender.username
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    if (messages.size > 1) {
                                        val isGroup = relationship.isGroup
                                        val messageStyle = NotificationCompat.MessagingStyle(pushMessage.buildPerson(name, bitmap))
                                        messages.forEach {
                                            val pushMessageText = pushMessage.getMessageText(it)
                                            val chatMessageStyle = NotificationCompat.MessagingStyle.Message(pushMessageText, it.created, pushMessage.buildPerson(it.user?.username ?: it.sender.orEmpty(), null))
                                            messageStyle.messages.add(chatMessageStyle)

                                            if (messageStyle.messages.size > 25) {
                                                messageStyle.messages.removeAt(0)
                                            }
                                        }

                                        if (isGroup) {
                                            builder.setSubText(context.resources.getQuantityString(R.plurals.unread_several_messages_format_name,
                                                    messages.size,
                                                    name,
                                                    messages.size))
                                        } else {
                                            builder.setSubText(context.resources.getQuantityString(R.plurals.unread_several_messages_count,
                                                    messages.size,
                                                    messages.size))
                                        }

                                        messageStyle.setGroupConversation(isGroup)
                                        builder.setStyle(messageStyle)
                                    } else {
                                        pushMessage.applyMessageStyle(builder, messages[0], name, relationship.isGroup)
                                    }

                                    val replayId = pushMessage.getNotificationId()
                                    val replayPushId = pushMessage.getNotificationId()
                                    val appContext = context.applicationContext
                                    val intent = Intent(context, MessageReplyReceiver::class.java)
                                            .setAction("com.prinora.maps.ACTION_MESSAGE_REPLY")
                                            .putExtra("push_id", replayPushId)
                                            .putExtra("relationship_id", relationshipId.value)
                                    val replyIntent = PendingIntent.getBroadcast(appContext, replayId, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                                    val replyLabel = context.getString(R.string.push_notification_reply, name)
                                    val remoteInput = RemoteInput.Builder("replay_tag").setLabel(replyLabel).build()
                                    // The reply input allows free-form text, so it goes in as a regular remote input.
                                    builder.addAction(NotificationCompat.Action.Builder(
                                            IconCompat.createWithResource(null, "", R.drawable.ic_send),
                                            replyLabel,
                                            replyIntent)
                                            .addRemoteInput(remoteInput)
                                            .build())
                                } else if (messages.size > 1) {
                                    val isGroup = relationship.isGroup
                                    val inboxStyle = NotificationCompat.InboxStyle()
                                    messages.forEach {
                                        val user = it.user?.username ?: it.sender.orEmpty()
                                        val pushMessageText = pushMessage.getMessageText(it)
                                        val actualMessageText = SpannableString("$user $pushMessageText")
                                        val color = context.resources.getColor(R.color.colorPrimary)
                                        actualMessageText.setSpan(ForegroundColorSpan(color), 0, user.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                        inboxStyle.addLine(actualMessageText)
                                    }
                                    if (isGroup) {
                                        inboxStyle.setSummaryText(context.resources.getQuantityString(R.plurals.unread_several_messages_format_name, messages.size, name, messages.size))
                                    } else {
                                        inboxStyle.setSummaryText(context.resources.getQuantityString(R.plurals.unread_several_messages_count, messages.size, messages.size))
                                    }
                                    builder.setStyle(inboxStyle)
                                } else {
                                    pushMessage.applyMessageStyle(builder, messages[0], name, relationship.isGroup)
                                }
                                builder.setLargeIcon(bitmap)
                                builder.setDefaults(-1)
                                builder.setPriority(0)
                                builder.setCategory("msg")
                                builder.setGroup("chat_group")
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    builder.setBadgeIconType(1)
                                }
                                builder.setContentIntent(PendingIntent.getActivity(pushMessage.mContext, pushMessage.getNotificationId(), Intent(pushMessage.mContext, SplashNavigatorImpl::class.java).apply {
                                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    putExtra("chat_relationship", relationship)
                                }, PendingIntent.FLAG_UPDATE_CURRENT))

                                val manager = pushMessage.mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                                manager.notify(pushMessage.getNotificationId(), builder.build())
                                val summary = pushMessage.createBuilder()
                                summary.setContentTitle(pushMessage.mContext.getString(R.string.common_app_name_default))
                                summary.setContentText(pushMessage.mContext.getString(R.string.unread_messages))
                                summary.setSubText(pushMessage.mContext.getString(R.string.unread_messages))
                                summary.setGroup("chat_group")
                                summary.setDefaults(-1)
                                summary.setGroupSummary(true)
                                manager.notify(0, summary.build())
                            })
                        }
                    }
                } else {
                    AnalyticsTrackerImpl.getInstance().logErrorWithoutThrowable(Tracker.LogLevel.ERROR, "No unread messages to show!", "ChatMessagePush")
                }
            }
        }
    }
}
