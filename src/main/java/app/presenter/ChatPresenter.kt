/*
 * Drives one chat screen for a relationship. start reads the relationship from the view arguments,
 * registers the permission and image listeners with the navigator, marks all its messages read and
 * subscribes to local message deletions. loadMessages builds a fresh ChatAdapter from stored
 * messages whenever a user or plain external event arrives. Later messages, whether received or
 * sent, are appended one by one to that adapter. Sending text, audio and images goes through use
 * cases whose callbacks either append a pending message or replace its existing row. start must
 * run first, because mRelationship is set only there and almost every method reads it.
 */
package app.presenter

import app.navigation.view.PermissionListener
import android.Manifest
import app.chat.adapter.ChatAdapter
import app.core.Tracker
import app.core2.EventBus
import app.core2.Lifecycle
import app.core2.TimeFormatter
import app.core2.UserState
import app.externalevents.EventListener
import app.externalevents.InAppNotificationsHandler
import app.externalevents.ShareHelper
import app.image.loader.ValueCallback
import app.nav.state.ChatView
import app.navigation.view.MeetingMapView
import app.navigation.view.PhotoView2
import app.usecase.ClearPeoplePendingBadgeUseCase
import app.externalevents.ExternalEventsHub
import app.usecase.ExternalEvent.ChatMessageEvent
import app.usecase.ExternalEvent
import app.usecase.ExternalEvent.UserEvent
import app.usecase.GetLocalChatMessagesUseCase
import app.usecase.GetLocalChatMessagesUseCase.GetLocalChatMessagesRequestValues
import app.usecase.MarkAllMessageReadUseCase
import app.usecase.MarkAllMessageReadUseCase.MarkAllMessageReadRequestValues
import app.usecase.MarkMessageReadUseCase
import app.usecase.MarkMessageReadUseCase.MarkMessageReadRequest
import app.usecase.SendChatAudioUseCase
import app.usecase.SendChatMessageUseCase
import app.usecase.UploadChatImageUseCase
import app.usecase.UploadChatImageUseCase.UploadRequestValues
import app.util.runOnMainThread
import app.util.setDefault
import app.util.singletonListOf
import com.prinora.domain.DidDeleteLocalChatMessage
import com.prinora.domain.entity.ChatMessage
import com.prinora.domain.entity.ImageData
import com.prinora.domain.entity.MemberColor
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.UserId
import com.prinora.fami.R

/**
 * Besides presenting, it serves as the in-app notification relationship filter, as an external
 * event listener and as the listener for denied permissions.
 */
public class ChatPresenter(
    view: ChatView,
    navigator: MeetingMapView,
    val recordAudioHelper: Lifecycle,
    private val markMessageReadUseCase: MarkMessageReadUseCase,
    private val markAllMessageReadUseCase: MarkAllMessageReadUseCase,
    private val sendChatMessageUseCase: SendChatMessageUseCase,
    private val sendChatAudioUseCase: SendChatAudioUseCase,
    internal val uploadChatImageUseCase: UploadChatImageUseCase,
    private val getLocalChatMessagesUseCase: GetLocalChatMessagesUseCase,
    private val dateHelper: TimeFormatter,
    val shareHelper: ShareHelper,
    sharedPreferencesHelper: UserState,
    val inAppNotificationsHandler: InAppNotificationsHandler,
    private val clearPeoplePendingBadgeUseCase: ClearPeoplePendingBadgeUseCase,
    eventHelper: EventBus,
): BasePresenter<ChatView, MeetingMapView>(view, navigator), PermissionListener, InAppNotificationsHandler.RelationshipFilter, EventListener {

    /**
     * Given to the navigator in start: a picked image is uploaded at the current time with no
     * quoted message, and a cancelled pick shows an error message.
     */
    private val imageCallback = object : PhotoView2.PhotoCallback {
        override fun onCancelled() {
            view.showMessageRes(R.string.ppp_error_obtaining_image_default)
        }

        override fun onImageSelected(imageData: ImageData) {
            uploadImage(imageData, dateHelper.currentMillis(), null)
        }
    }

    /**
     * Assigned only in start; reading it before then throws.
     */
    private lateinit var mRelationship: Relationship

    /**
     * Null until the first local load completes, and replaced by a new adapter on every
     * loadMessages; while it is null, appendMessages leaves the list alone.
     */
    public var chatAdapter: ChatAdapter? = null
    public override fun getTag(): String = "ChatPresenter"

    /**
     * The local user's msisdn, which messages carry as their sender. Construction throws if none is stored.
     */
    private val currentUserId: UserId = UserId(sharedPreferencesHelper.msisdn!!)

    override fun start() {
        // Needs a Relationship under the "relationship" key; a missing argument map or value
        // throws here.
        val relationship = getViewArguments2()!!["relationship"] as Relationship
        mRelationship = relationship
        navigator.setDefault()
        navigator.setAskAgainListener(this)
        navigator.addChatImageListener(imageCallback)

        // Marks every message of this relationship read, with no callback.
        markAllMessageReadUseCase.execute(MarkAllMessageReadRequestValues(relationship.id.value), null)

        // Local message deletions go to ChatMessageDeletedHandler, keyed by the event class's
        // simple name.
        eventBusLazy.value.subscribe(this, DidDeleteLocalChatMessage::class.java.simpleName,
            ChatMessageDeletedHandler(this)
        )
    }

    /**
     * User and plain events reload the whole list; a chat message is appended only if it belongs
     * to the shown relationship; any other event is ignored.
     */
    public override fun onEvent(event: ExternalEvent) {
        when(event) {
            is UserEvent -> {
                loadMessages()
            }
            is ChatMessageEvent -> {
                val relationshipId = event.chatMessage.relationshipId
                if (relationshipId == mRelationship.id.value) {
                    appendMessages(event.chatMessage.singletonListOf())
                }
            }
            is ExternalEvent.PlainEvent -> {
                loadMessages()
            }
            else -> {}
        }
    }

    /**
     * Clears the pending badge even when no adapter exists yet. Each message is added under the
     * store's lock, its inserted rows are notified, the list stays pinned to the bottom if it was
     * there, and the message is then marked read; the empty state and scroll are updated once
     * after the loop.
     */
    public fun appendMessages(chatMessages: List<ChatMessage>) {
        clearPeoplePendingBadgeUseCase.clearForRelationship(mRelationship.id.value)

        val adapter = chatAdapter ?: return

        for (message in chatMessages) {
            synchronized(adapter.messageStore) {
                // Read before the insert: true when the list cannot scroll further down, so the
                // user was viewing the latest row.
                val atBottom = !adapter.recyclerView.canScrollVertically(1)

                // Any result other than 1 or 2 notifies no insertion.
                when(adapter.addMessage(message)) {
                    2 -> {
                        // A day separator and the message: the last two rows are inserted. With 10
                        // rows that is positions 8 and 9.
                        adapter.notifyItemRangeInserted(adapter.messageStore.messages.size-2, 2)
                    }
                    1 -> {
                        // Only the new last row is inserted. With 10 rows that is position 9.
                        adapter.notifyItemRangeInserted(adapter.messageStore.messages.size-1, 1)
                    }
                }

                if (atBottom) {
                    adapter.recyclerView.scrollToPosition(adapter.messageStore.messages.size-1)
                }
            }

            // Every appended message is marked read, including ones this user just sent.
            markMessageReadUseCase.execute(MarkMessageReadRequest(message.id), null)
        }

        view.updateEmptyState(adapter.itemCount)
        // Runs after every append, whatever atBottom was for each message.
        view.scrollToPosition(adapter.itemCount-1)
    }

    /**
     * True only when the given relationship's id differs from the one shown here.
     */
    override fun matches(relationship: Relationship): Boolean {
        return mRelationship.id != relationship.id
    }

    /**
     * Shows one error per denied permission, in order; camera and storage share the image message.
     * The first unexpected permission is logged, shows a generic message and returns, so
     * permissions after it get no message.
     */
    public override fun onPermissionsDenied(permissions: List<String>, isDeniedPermanently: Boolean) {
        for (permission in permissions) {
            val message = when(permission) {
                Manifest.permission.CAMERA -> R.string.ppp_permission_fail_chat_image
                Manifest.permission.RECORD_AUDIO -> R.string.ppp_permission_fail_chat_audio
                Manifest.permission.READ_EXTERNAL_STORAGE -> R.string.ppp_permission_fail_chat_image
                else -> {
                    logger.log(Tracker.LogLevel.ERROR, "Unexpected failed permission '$permission'", getTag())
                    view.showMessageRes(R.string.error_generic_default)
                    return
                }
            }

            view.showErrorMessage(getString3(message))
        }
    }

    fun loadMessages() {
        // Each load builds a new adapter rather than updating the current one; the chat list view
        // must exist when the callback runs, or the call throws.
        getLocalChatMessagesUseCase.execute(GetLocalChatMessagesRequestValues(mRelationship.id.value)) { messages ->
            val adapter = ChatAdapter(
                list = messages,
                context = getAppContext(),
                recyclerView = view.getChatList()!!,
                localUserId = currentUserId.value,
                memberColors = mRelationship.mMemberList.associateTo(HashMap<UserId, MemberColor>()) { UserId(it.user.id) to it.color }
            )
            // Listeners are attached before the adapter is stored and handed to the view.
            adapter.textListener = ChatMessageListener(this)
            adapter.audioListener = ChatVoiceAttachmentListener(this)
            adapter.uploadListener = ImageUploadListener(this)
            this.chatAdapter = adapter
            view.setChatAdapter(adapter)
        }
    }

    /**
     * The image picker callback calls this with the current time and no quoted message.
     */
    internal fun uploadImage(data: ImageData, timestamp: Long, quotedMessage: ChatMessage?) {
        val relationshipId = mRelationship.id.value

        uploadChatImageUseCase.execute(UploadRequestValues(
            relationshipId, data, timestamp, quotedMessage),
            object : ValueCallback<ChatMessage> {
                // The upload answers on its own thread; the list is changed on the main thread.
                override fun onResult(response: ChatMessage) = runOnMainThread {
                    logger.track(Tracker.LogLevel.IMAGE_SENT, mRelationship.isGroup())
                    // A pending result adds a new row; a failed upload queues
                    // RemoveChatMessageAction for its id and also adds its row; any other status
                    // replaces the existing row and needs an adapter to exist.
                    if (response.status == ChatMessage.Status.PENDING) {
                        appendMessages(response.singletonListOf())
                    } else if (response.status == ChatMessage.Status.FAILED_UPLOAD) {
                        activeQueue.enqueue(RemoveChatMessageAction(this@ChatPresenter, response.id))
                        appendMessages(response.singletonListOf())
                    } else {
                        val adapter = chatAdapter!!
                        adapter.replaceMessage(response)
                    }

                }
            })
    }

    public fun sendMessage(message: String, quotedMessage: ChatMessage?) {
        // An empty string sends nothing and gets no callback.
        if (message.isNotEmpty()) {
            sendChatMessageUseCase.sendMessage(mRelationship.id.value, message, dateHelper.currentMillis(), quotedMessage,
                object : ValueCallback<ChatMessage> {
                    override fun onResult(response: ChatMessage) {
                        logger.track(Tracker.LogLevel.MESSAGE_SENT, mRelationship.isGroup())
                        // The pending report is the message itself, which the send may have
                        // changed before it arrives here: a message with no row yet gets one.
                        if (response.status == ChatMessage.Status.PENDING || !chatAdapter!!.replaceMessage(response)) {
                            appendMessages(response.singletonListOf())
                        }

                        // Runs after every result, even when appendMessages above has already
                        // cleared it.
                        clearPeoplePendingBadgeUseCase.clearForRelationship(mRelationship.id.value)
                    }
                })
        }
    }

    /**
     * Unlike uploadImage, a failed status gets no special case here: every result that is not
     * pending replaces the existing row.
     */
    internal fun sendAudio(duration: Int, resource: String, quoted: ChatMessage?) {
        val relationshipId = mRelationship.id.value
        val timestamp = dateHelper.currentMillis()

        sendChatAudioUseCase.execute(SendChatAudioUseCase.RequestValues(
            relationshipId, resource, duration, timestamp, quoted
        ), object : ValueCallback<ChatMessage> {
            // The upload answers on its own thread; the list is changed on the main thread.
            override fun onResult(response: ChatMessage) = runOnMainThread {
                logger.track(Tracker.LogLevel.AUDIO_SENT, mRelationship.isGroup())
                if (response.status == ChatMessage.Status.PENDING) {
                    appendMessages(response.singletonListOf())
                } else {
                    val adapter = chatAdapter!!
                    adapter.replaceMessage(response)
                }
            }
        })
    }
}
