/*
 * Gathers external events, namely Firebase notifications and bus events, and passes each one to
 * every registered subscriber. At construction it wires a set of use cases from Injector. After a
 * login check, start subscribes a registered user to notifications newer than the saved timestamp,
 * using ExternalEventsListener. postPushNotification injects pushes by flagging them inserted and
 * posting a NotificationTask on a private handler thread. A single-permit semaphore is shared with
 * the handlers: each handler releases it when done, and deliverOrFail releases it when a mandatory
 * argument is null.
 */
package app.externalevents

import android.os.Handler
import android.os.HandlerThread
import app.core.ThreadExecutors
import app.core.Tracker
import app.image.loader.ResultCallback
import service.ChatService
import service.UserService
import app.core2.CacheHolder
import app.core2.Task
import app.core2.TimeFormatter
import app.core2.UserState
import app.usecase.CheckIfIsLoggedUseCase
import app.usecase.DeleteLocalSafeZoneUseCase
import app.mobile.core.usecase.ExternalEventsHubUseCase
import app.usecase.ExternalEvent
import app.usecase.GetLiveRelationshipUseCase
import app.usecase.GetLocalRelationshipsUseCase
import app.usecase.GetRelationshipLocalOrRemoteUseCase
import app.usecase.GetRemoteRelationshipUseCase
import app.usecase.GetRemoteUserUseCase
import app.usecase.LogoutUseCase
import app.usecase.RemoveLiveRelationshipUseCase
import app.usecase.SaveChatMessagesUseCase
import app.usecase.SavePendingDelegationMessageUseCase
import app.usecase.withCallbackInBackground
import app.mobile.platform.Injector
import app.mobile.platform.Pro2Analytics
import app.util.lazyValue
import app.util.withCallback
import com.prinora.domain.entity.ChatMessage
import com.prinora.domain.entity.FirebaseNotification
import com.prinora.domain.entity.Msisdn
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.RelationshipId
import com.prinora.domain.entity.User
import java.util.concurrent.Semaphore

/**
 * mTracker and subscribers are not declared here, so they come from the base use case, which is
 * built with the analytics singleton and the injector's event bus.
 */
class ExternalEventsHub : ExternalEventsHubUseCase(Pro2Analytics.getInstance(), Injector.eventBus) {
    companion object {
        const val TAG = "ExternalEventsHubImpl"

        /**
         * start clears this for a logged-out user and stop clears it too; before clearing, each
         * tries to take a permit from the held instance's semaphore without waiting.
         */
        var instance: ExternalEventsHub? = null

        /**
         * Adapts a ResultCallback to a plain nullable delegate. A null success and an error are
         * both logged and reach the delegate as null, so the delegate must accept null.
         */
        class RelationshipCallback(private val mEventsHub: ExternalEventsHub, private val mRelationshipId: RelationshipId, private val mDelegate: (Relationship?) -> (Unit)) : ResultCallback<Relationship?> {
            override fun onSuccess(relationship: Relationship?) {
                if (relationship == null) {
                    mEventsHub.mTracker.error(Tracker.LogLevel.DEFAULT, "Error recovering relationship from server with id: ${mRelationshipId.value}, for any reason is NULL", NullPointerException(), TAG)
                    mDelegate(null)
                } else {
                    mDelegate(relationship)
                }
            }

            override fun onError(exception: Throwable) {
                mEventsHub.mTracker.error(Tracker.LogLevel.DEFAULT, "Error recovering relationship from server with id: $mRelationshipId", exception, TAG)
                mDelegate(null)
            }
        }

        /**
         * Companion form of getRelationship that takes the hub explicitly.
         */
        fun requestRelationship(eventsHub: ExternalEventsHub, relationshipId: RelationshipId, callback: (Relationship?) -> (Unit)) {
            eventsHub.mRelationshipFetcher.fetchRelationship(relationshipId, RelationshipCallback(eventsHub, relationshipId, callback))
        }

        /**
         * The permit of a notification being handled is returned by its handler, not here: events
         * from the chat listeners and from onEvent hold none.
         */
        fun notifySubscribers(eventsHub: ExternalEventsHub, event: ExternalEvent) {
            eventsHub.mTracker.debug(TAG, "Notify to ${eventsHub.subscribers.size} subscribers")
            for (key in eventsHub.subscribers.keys) {
                eventsHub.mTracker.debug(TAG, "Subscribe with name: $key")
            }
            // Consumers run synchronously on the calling thread, one after another, in the map's
            // iteration order.
            for (consumer in eventsHub.subscribers.values) {
                consumer(event)
            }
        }

        /**
         * Notifications from postPushNotification are flagged inserted, so they never move the
         * saved timestamp. start resumes its subscription from that timestamp.
         */
        fun markSeen(eventsHub: ExternalEventsHub, notification: FirebaseNotification) {
            if (!notification.inserted) {
                eventsHub.mPreferences.saveLastNotificationTimestamp(notification.timestamp)
            }
        }

        /**
         * Blocks the calling thread until every message's save has released its permit. An empty
         * list goes straight to the callback.
         */
        fun saveMessages(eventsHub: ExternalEventsHub, messages: List<ChatMessage>, callback: () -> (Unit?)) {
            if (!messages.isEmpty()) {
                // Each saved message releases one permit; the acquire below waits until all of them are saved
                val semaphore = Semaphore(1 - messages.size)
                for (msg in messages) {
                    val userId = msg.sender
                    // region holds this user's own msisdn. A message from it gets the current
                    // user, and any other sender is looked up as a contact.
                    val region = eventsHub.mUserStore.getMyMsisdn()
                    // The lookup needs a non-null sender. If no user is found, a placeholder User
                    // is built with the sender id in all three arguments.
                    msg.user = (if (userId == region) eventsHub.mUserStore.getUser() else eventsHub.mUserStore.findUser(userId!!))
                            ?: User(userId!!, userId, userId)
                    eventsHub.mMessageSaver.execute(SaveChatMessagesUseCase.SaveChatMessageRequest(msg), ChatMessageSaveCallback(eventsHub, msg, semaphore))
                }
                eventsHub.mTracker.debug(TAG, "Waiting for saving of ${messages.size} messages…")
                // Example: three messages start the semaphore at -2, and three releases raise it
                // to 1, which lets this single acquire through.
                semaphore.acquireUninterruptibly()
                eventsHub.mTracker.debug(TAG, "…${messages.size} messages saved")
            }
            callback()
        }
    }

    /**
     * ensureHandlerThread creates this lazily, and mHandler posts onto its looper. Both
     * postPushNotification and start call ensureHandlerThread before using it.
     */
    lateinit var mHandlerThread: HandlerThread

    lateinit var mHandler: Handler

    /**
     * The three lazies build and wire their use cases only on first value access, not during init.
     */
    val mCacheLazy: Lazy<DeleteLocalSafeZoneUseCase>

    val mSyncerLazy: Lazy<SavePendingDelegationMessageUseCase>

    val mContactsLazy: Lazy<LogoutUseCase>

    /**
     * The single permit is shared with notification handlers. Handlers and deliverOrFail release
     * it, while start and stop try to take it without blocking.
     */
    var mSemaphore: Semaphore

    val mUserStore: UserService

    val mEventsStore: ChatService

    val mFirebaseSwitcher: CheckIfIsLoggedUseCase

    val mRelationshipFetcher: GetRemoteRelationshipUseCase

    val mMessageStore: GetLiveRelationshipUseCase

    val mPushRegistry: RemoveLiveRelationshipUseCase

    val mMessageSaver: SaveChatMessagesUseCase

    val mNotificationRecorder: GetRemoteUserUseCase

    val mSettingsStore: GetRelationshipLocalOrRemoteUseCase

    val mPreferences: UserState

    val mExecutors: ThreadExecutors

    val mUserTracker: Task

    val mServerClock: CacheHolder

    val mLanguageResolver: TimeFormatter

    // The names the hub's helpers read these parts under.
    val tracker get() = mTracker
    val semaphore get() = mSemaphore
    val preferences get() = mPreferences
    val settingsStore get() = mSettingsStore
    val notificationRecorder get() = mNotificationRecorder
    val eventsStore get() = mEventsStore
    /**
     * Each alias follows its field, not its name: duplicateExternalEventsHelper returns the
     * CacheHolder and analytics returns the TimeFormatter.
     */
    val duplicateExternalEventsHelper get() = mServerClock
    val analytics get() = mLanguageResolver
    /**
     * Reading this forces the lazy, so the first access constructs and wires the delete use case.
     */
    val deleteLocalSafeZoneUseCase get() = mCacheLazy.value

    /**
     * Each use case is built, wired into the injector where needed, then given a callback
     * executor, either foreground or background.
     */
    init {
        mUserStore = Injector.userService
        mEventsStore = Injector.chatService
        mFirebaseSwitcher = Injector.checkIfIsLoggedUseCase()
        withCallback(mFirebaseSwitcher)
        mRelationshipFetcher = Injector.getRemoteRelationshipUseCase()
        withCallbackInBackground(mRelationshipFetcher)
        mMessageStore = GetLiveRelationshipUseCase(Injector.liveRelationshipService)
        Injector.wireTask(mMessageStore)
        withCallbackInBackground(mMessageStore)
        mPushRegistry = RemoveLiveRelationshipUseCase(Injector.liveRelationshipService)
        Injector.wireTask(mPushRegistry)
        withCallbackInBackground(mPushRegistry)
        // These two use cases, like localSettings below, get their callback executor but are not
        // kept in a field.
        withCallbackInBackground(Injector.sendChatMessageUseCase())
        withCallbackInBackground(Injector.updateRelationshipUseCase())
        val localSettings = GetLocalRelationshipsUseCase(Injector.relationshipService)
        Injector.wireModel(localSettings)
        withCallback(localSettings)
        mMessageSaver = SaveChatMessagesUseCase(Injector.chatService, Injector.relationshipService)
        Injector.wireTask(mMessageSaver)
        withCallbackInBackground(mMessageSaver)
        mNotificationRecorder = GetRemoteUserUseCase(Injector.userService)
        Injector.wireTask(mNotificationRecorder)
        withCallbackInBackground(mNotificationRecorder)
        mSettingsStore = Injector.getRelationshipLocalOrRemoteUseCase()
        withCallbackInBackground(mSettingsStore)
        // The injector's locationClient, typed as UserState, supplies deviceId and the last
        // notification timestamp.
        mPreferences = Injector.locationClient
        mExecutors = Injector.appExecutor
        mUserTracker = Injector.deviceDisabledTask
        mServerClock = Injector.cacheHolder
        mLanguageResolver = Injector.timeFormatter
        mCacheLazy = lazyValue {
            val dependencies = Injector
            // Passes the hub itself. The lambda runs on first access, after init has finished.
            val useCase = DeleteLocalSafeZoneUseCase(this, dependencies.relationshipService, dependencies.safeZoneService)
            dependencies.wireTask(useCase)
            withCallbackInBackground(useCase)
            useCase
        }
        mSyncerLazy = lazyValue {
            (Injector).let {
                val useCase = SavePendingDelegationMessageUseCase(it.eventBus, it.userService, it.premiumStateProvider)
                it.wireModel(useCase)
                withCallback(useCase)
                return@let useCase
            }
        }
        mContactsLazy = lazyValue {
            (Injector).logoutUseCase().also { withCallbackInBackground(it) }
        }
        mSemaphore = Semaphore(1)
    }

    /**
     * The login check answers through a callback. Only a registered user subscribes; otherwise the
     * static instance is dropped.
     */
    override fun start() {
        ensureHandlerThread()
        mFirebaseSwitcher.checkIsLogged {
            if (mUserStore.isRegistered()) {
                mTracker.debug(TAG, "Start to listen external events")
                mUserStore.subscribeNotifications(mPreferences.lastNotificationTimestamp, ExternalEventsListener(this))
            } else {
                mTracker.warning(Tracker.LogLevel.DEFAULT, "Try to start to listen external events but user is not logged", TAG)
                if (instance != null) {
                    // tryAcquire does not block. If the permit is already held, nothing is taken,
                    // and instance is cleared anyway.
                    instance?.mSemaphore?.tryAcquire()
                }
                instance = null
            }
        }
    }

    /**
     * Clears the session and chat history, then drops the static instance the same way start does
     * for a logged-out user.
     */
    override fun stop() {
        mUserStore.clearSession()
        mEventsStore.clearHistory()
        if (instance!=null) {
            instance?.mSemaphore?.tryAcquire()
        }
        instance = null
    }

    /**
     * Synchronized so that concurrent callers create only one thread. isInitialized tests the
     * lateinit without throwing.
     */
    @Synchronized
    fun ensureHandlerThread() {
        if (!::mHandlerThread.isInitialized) {
            mTracker.debug(TAG, "Initializing eternal events hub handler thread")
            mHandlerThread = HandlerThread(TAG)
            mHandlerThread.start()
            mHandler = Handler(mHandlerThread.looper)
        }
    }

    /**
     * Moves the fan-out off the caller onto the background executor. No permit is taken or
     * released on this path.
     */
    override fun onEvent(event: ExternalEvent) {
        mExecutors.postToBackground { notifySubscribers(this, event) }
    }

    /**
     * The notification is flagged inserted before posting, so markSeen will not store its
     * timestamp. NotificationTask runs on the hub's handler thread in post order.
     */
    fun postPushNotification(notification: FirebaseNotification) {
        ensureHandlerThread()
        mTracker.debug(TAG, "Inserting push notification as firebase event " + notification)
        notification.inserted = true
        mHandler.post(
            NotificationTask(
                this,
                notification
            )
        )
    }

    /**
     * These instance forms forward to the companion versions with this hub.
     */
    fun markSeen(notification: FirebaseNotification) = markSeen(this, notification)

    fun notifySubscribers(event: ExternalEvent) = notifySubscribers(this, event)

    fun saveMessages(messages: List<ChatMessage>, callback: () -> (Unit?)) = saveMessages(this, messages, callback)

    fun getRelationship(relationshipId: RelationshipId, callback: (Relationship?) -> (Unit)) {
        mRelationshipFetcher.fetchRelationship(relationshipId, RelationshipCallback(this, relationshipId, callback))
    }

    /**
     * A non-null arg goes to callback, whose handler then owns the permit. A null arg is logged as
     * an error for the given type, and the permit is released here instead.
     */
    fun <T> deliverOrFail(type: FirebaseNotification.Type, arg: T?, callback: (T) -> (Unit)) {
        if (arg != null) {
            callback(arg)
        } else {
            mTracker.error(Tracker.LogLevel.DEFAULT, "${type.value} with null mandatory argument", IllegalArgumentException(), TAG)
            mSemaphore.release()
        }
    }
}
