package app.chat.push

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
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
import x0.i.b.i
import x0.i.b.l
import x0.i.b.m
import x0.i.b.n
import x0.i.b.t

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
                                        val messageStyle = n(pushMessage.buildPerson(name, bitmap))
                                        messages.forEach {
                                            val pushMessageText = pushMessage.getMessageText(it)
                                            val chatMessageStyle = n.a(pushMessageText, it.created, pushMessage.buildPerson(it.user?.username ?: it.sender.orEmpty(), null))
                                            messageStyle.e.add(chatMessageStyle)

                                            if (messageStyle.e.size > 25) {
                                                messageStyle.e.removeAt(0)
                                            }
                                        }

                                        if (isGroup) {
                                            builder.l(context.resources.getQuantityString(R.plurals.unread_several_messages_format_name,
                                                    messages.size,
                                                    name,
                                                    messages.size))
                                        } else {
                                            builder.l(context.resources.getQuantityString(R.plurals.unread_several_messages_count,
                                                    messages.size,
                                                    messages.size))
                                        }

                                        messageStyle.g = isGroup
                                        if (builder.k != messageStyle) {
                                            builder.k = messageStyle
                                            messageStyle.c(builder)
                                        }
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
                                    val remoteInput = t("replay_tag", replyLabel, null, true, 0, Bundle(), HashSet<String>())
                                    // The reply input allows free-form text, so it goes in as a regular remote input.
                                    builder.b.add(i(
                                            IconCompat.createWithResource(null, "", R.drawable.ic_send),
                                            l.c(replyLabel),
                                            replyIntent,
                                            Bundle(),
                                            arrayOf(remoteInput),
                                            null,
                                            true,
                                            0,
                                            true,
                                            false))
                                } else if (messages.size > 1) {
                                    val isGroup = relationship.isGroup
                                    val inboxStyle = m()
                                    messages.forEach {
                                        val user = it.user?.username ?: it.sender.orEmpty()
                                        val pushMessageText = pushMessage.getMessageText(it)
                                        val actualMessageText = SpannableString("$user $pushMessageText")
                                        val color = context.resources.getColor(R.color.colorPrimary)
                                        actualMessageText.setSpan(ForegroundColorSpan(color), 0, user.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                        inboxStyle.e.add(l.c(actualMessageText))
                                    }
                                    if (isGroup) {
                                        inboxStyle.c = l.c(context.resources.getQuantityString(R.plurals.unread_several_messages_format_name, messages.size, name, messages.size))
                                        inboxStyle.d = true
                                    } else {
                                        inboxStyle.c = l.c(context.resources.getQuantityString(R.plurals.unread_several_messages_count, messages.size, messages.size))
                                        inboxStyle.d = true
                                    }
                                    if (builder.k != inboxStyle) {
                                        builder.k = inboxStyle
                                        inboxStyle.c(builder)
                                    }
                                } else {
                                    pushMessage.applyMessageStyle(builder, messages[0], name, relationship.isGroup)
                                }
                                builder.h(bitmap)
                                builder.f(-1)
                                builder.i = 0
                                builder.p = "msg"
                                builder.m = "chat_group"
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    builder.u = 1
                                }
                                builder.f = PendingIntent.getActivity(pushMessage.mContext, pushMessage.getNotificationId(), Intent(pushMessage.mContext, SplashNavigatorImpl::class.java).apply {
                                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    putExtra("chat_relationship", relationship)
                                }, PendingIntent.FLAG_UPDATE_CURRENT)

                                val manager = pushMessage.mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                                manager.notify(pushMessage.getNotificationId(), builder.b())
                                val summary = pushMessage.createBuilder()
                                summary.e(pushMessage.mContext.getString(R.string.common_app_name_default))
                                summary.d(pushMessage.mContext.getString(R.string.unread_messages))
                                summary.l(pushMessage.mContext.getString(R.string.unread_messages))
                                summary.m = "chat_group"
                                summary.f(-1)
                                summary.n = true
                                manager.notify(0, summary.b())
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
