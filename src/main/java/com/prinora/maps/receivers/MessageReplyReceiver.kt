/*
 * Handles the reply action from a chat notification. It reads the push id and relationship id from
 * the intent extras and the typed text from the remote-input results, then sends that text as a
 * chat message stamped with the current time from the container's time formatter. When the send
 * succeeds, it marks all messages of that relationship as read, closes system dialogs and cancels
 * the notification if a push id was given. If the relationship id or the text is missing, it
 * closes system dialogs and shows a generic error toast instead.
 */
package com.prinora.maps.receivers

import android.app.NotificationManager
import android.app.RemoteInput
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import app.analytics.DependencyContainer
import app.chat.adapter.WolaToast
import app.image.loader.ValueCallback
import app.usecase.MarkAllMessageReadUseCase
import com.prinora.domain.entity.ChatMessage
import com.prinora.fami.R

/**
 * Sends the text of a notification reply as a chat message.
 */
class MessageReplyReceiver : BroadcastReceiver() {
    // Built on first use: the system may create the receiver before the application's container starts.
    private val chatRepository by lazy { DependencyContainer.sendChatMessageUseCase() }
    /**
     * On first creation the use case is also registered with the container. It is only touched
     * once a send has succeeded.
     */
    private val commandHandler by lazy { MarkAllMessageReadUseCase(
            DependencyContainer.chatController(), DependencyContainer.environment).also { DependencyContainer.registerUseCase(it) } }
    /**
     * Only used for currentMillis, which gives the outgoing message its timestamp.
     */
    private val chatSession by lazy { DependencyContainer.timeFormatter() }

    override fun onReceive(context: Context, intent: Intent) {
        // Any other action is ignored.
        if ("com.prinora.maps.ACTION_MESSAGE_REPLY" == intent.action) {
            // When the extra is absent, -1 comes back, and the cancel step below is skipped.
            val pushId = intent.getIntExtra("push_id", -1)
            val relationshipId = intent.getStringExtra("relationship_id")
            val remoteInput: Bundle?
            if (Build.VERSION.SDK_INT >= 20) {
                // From API 20 the platform helper extracts the results. Older devices unpack the
                // clip data by hand instead.
                remoteInput = RemoteInput.getResultsFromIntent(intent)
            } else {
                val clipData = intent.clipData
                // The clip must carry the remote-input MIME type and label. The results bundle is
                // read from resultsData in the first item's intent extras, and any mismatch leaves
                // the input null.
                remoteInput = if (clipData != null
                        && clipData.description.hasMimeType("text/vnd.android.intent")
                        && clipData.description.label.toString().contentEquals("android.remoteinput.results")) {
                    clipData.getItemAt(0).intent?.let {
                        it.extras!!.getParcelable<Bundle>("android.remoteinput.resultsData")
                    }
                } else {
                    null
                }
            }

            // The reply text is read under the key "replay_tag".
            val newMessage = remoteInput!!.getCharSequence("replay_tag")
            if (relationshipId == null || newMessage == null) {
                context.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
                WolaToast.showToast(context, titleRes = R.string.error_generic_default)
                return
            }

            // The cleanup steps run only inside onResult, that is, after the message has been
            // sent.
            chatRepository.sendMessage(relationshipId, newMessage.toString(),
                    chatSession.currentMillis(), null, object : ValueCallback<ChatMessage> {
                override fun onResult(response: ChatMessage) {
                    // The outcome of marking messages read is not observed here.
                    commandHandler.execute(MarkAllMessageReadUseCase.MarkAllMessageReadRequestValues(
                            relationshipId), null)
                    context.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
                    // For example, a reply intent without push_id leaves the notification showing.
                    if (pushId != -1) {
                        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        manager.cancel(pushId)
                    }
                }
            })
        }
    }
}
