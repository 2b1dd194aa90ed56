/*
 * Keeps alerts from Firestore flowing to an AlertListener and serves stored alerts from
 * AlertRepository. addListener opens two snapshot listeners on the background executor: one on the
 * user's own notifications, one on the shared notifications collection. Each hands documents to an
 * AlertSubscriber with its own parser, and each has its own watermark timestamp saved in
 * UserState. Reads such as loadAlert, fetchAlert and getAlerts go through the repository and then
 * resolveRelationships, which fills in linked relationships or senders in place. The to* builders
 * turn a Firestore document plus already-parsed values into alert entities, and clearAlerts
 * removes both listeners.
 */
package app.alerts

import app.contacts.ThumbnailsSizeResolver
import app.core.ThreadExecutors
import app.core.Tracker
import app.core2.UserState
import app.data.dao.AlertRepository
import app.db.migration.FirebaseListenerHelper
import app.image.loader.AlertListener
import app.util.getMilliseconds
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.prinora.domain.entity.Alert
import com.prinora.domain.entity.AlertDebug
import com.prinora.domain.entity.AlertLiveExpiration
import com.prinora.domain.entity.AlertLiveRenew
import com.prinora.domain.entity.AlertSystemAd
import com.prinora.domain.entity.AlertSystemFeature
import com.prinora.domain.entity.AlertUnreadChatsReminder
import com.prinora.domain.entity.AlertUserNewContact
import com.prinora.domain.entity.AlertUserTimeRequestExpireIn15
import com.prinora.domain.entity.AlertUserTimeRequestMemberPending
import com.prinora.domain.entity.AlertUserTimeRequestYouPending
import com.prinora.domain.entity.RelationshipId
import com.prinora.domain.entity.ThumbnailsSize
import com.prinora.domain.entity.User
import com.prinora.domain.exceptions.WolaException
import service.AlertService
import service.RelationshipService
import service.UserService
import java.util.concurrent.Executor
import java.util.concurrent.Semaphore

class AlertControllerImpl(
    val tracker: Tracker,
    alertDao: AlertRepository,
    sharedPreferencesHelper: UserState,
    val userController: UserService,
    private val relationshipController: RelationshipService,
    appExecutor: ThreadExecutors,
    val firebaseExceptionHelper: FirebaseListenerHelper
) : AlertService {

    /**
     * Live registrations. They are kept so that addListener can replace them and clearAlerts can
     * remove them; null means that feed is not being listened to.
     */
    private var userListener: ListenerRegistration? = null
    private var globalListener: ListenerRegistration? = null
    /**
     * Both snapshot handlers read this field on every alert, so setting it again sends later
     * alerts to the new listener.
     */
    var alertsFirebaseListener: AlertListener? = null
    val sharedPreferences: UserState
    val alertDao: AlertRepository
    private val executor: Executor
    val thumbnailsSize: ThumbnailsSize

    init {
        this.sharedPreferences = sharedPreferencesHelper
        this.alertDao = alertDao
        // The shared resolver is created only when absent; thumbnailsSize is read once here and
        // stays fixed for this controller.
        if (ThumbnailsSizeResolver.instance == null) {
            ThumbnailsSizeResolver.instance = ThumbnailsSizeResolver()
        }
        thumbnailsSize = ThumbnailsSizeResolver.instance!!.getThumbnailsSize()
        // This one executor runs the Firestore snapshot callbacks and also the UserFetchTask
        // started in resolveRelationships.
        this.executor = appExecutor.backgroundExecutor
    }

    override fun addListener(alertsFirebaseListener: AlertListener) {
        this.alertsFirebaseListener = alertsFirebaseListener

        // The old user registration is removed before a new one is made, so calling addListener
        // again does not leave two user listeners delivering the same alerts.
        userListener?.remove()
        userListener = null
        // Without a stored time, only the alerts of the last 30 days are listened to
        var timeLimit: Long = sharedPreferences.userAlertsTimestamp
            ?: System.currentTimeMillis() - THIRTY_DAYS
        // Without a stored msisdn only the global feed below is listened to.
        val msisdn = sharedPreferences.msisdn
        if (msisdn != null) {
            val collectionReference = FirebaseFirestore.getInstance()
                .collection("users")
                .document(msisdn)
                .collection("notifications")
            // Only timeline documents at or after the watermark match. Firestore Timestamp takes
            // whole seconds, so the milliseconds are truncated: 1_700_000_000_999 becomes
            // 1_700_000_000 s. Combined with >=, the newest already-seen document can be delivered
            // again.
            val query = collectionReference.whereEqualTo("timeline", true)
                .whereGreaterThanOrEqualTo("timestamp",
                    Timestamp(timeLimit / 1_000, 0))
            // timeLimit is a local var captured by this handler. It is shared by every callback of
            // this registration, but the running query is not re-issued when it moves; the saved
            // value only applies to the next addListener call.
            userListener = query.addSnapshotListener(executor, AlertSubscriber(this, collectionReference.path,
                UserAlertParser(this), object : AlertSubscriber.SavedAlertHandler {
                    override fun handle(alert: Alert?) {
                        if (alert != null) {
                            val milliseconds: Long = alert.timestamp
                            // The watermark only moves forward. An alert with an equal or older
                            // timestamp leaves both the captured value and the saved preference
                            // unchanged.
                            if (milliseconds > timeLimit) {
                                timeLimit = milliseconds
                                sharedPreferences.setUserAlertsTimestamp(milliseconds)
                            }
                        }
                        // onMessage gets the id of every non-null alert, whether or not the
                        // watermark moved.
                        alert?.let { alertsFirebaseListener?.onMessage(it.id) }
                    }
                }))
        } else {
            tracker.log(Tracker.LogLevel.WARNING, "No msisdn to listen user events to!", "AlertController")
        }

        globalListener?.remove()
        globalListener = null
        // The shared feed keeps its own watermark in systemAlertsTimestamp, separate from the user
        // one, with the same 30-day fallback.
        var globalTimeLimit: Long = sharedPreferences.systemAlertsTimestamp ?: System.currentTimeMillis() - THIRTY_DAYS

        val globalCollectionReference = FirebaseFirestore.getInstance().collection("notifications")
        // Unlike the user query there is no timeline filter here, only the timestamp bound; the
        // same seconds truncation applies.
        val globalQuery = globalCollectionReference.whereGreaterThanOrEqualTo("timestamp",
            Timestamp(globalTimeLimit / 1_000, 0))
        globalListener = globalQuery.addSnapshotListener(executor, AlertSubscriber(this, globalCollectionReference.path,
            AlertParser(this), object : AlertSubscriber.SavedAlertHandler {
                override fun handle(alert: Alert?) {
                    if (alert != null) {
                        val milliseconds: Long = alert.timestamp
                        if (milliseconds > globalTimeLimit) {
                            globalTimeLimit = milliseconds
                            sharedPreferences.setSystemAlertsTimestamp(milliseconds)
                        }
                    }
                    alert?.let { alertsFirebaseListener?.onMessage(it.id) }
                }
            }))
    }

    /**
     * Only the Firestore registrations are dropped; alertsFirebaseListener keeps its last value.
     */
    override fun clearAlerts() {
        if (userListener != null) {
            userListener!!.remove()
            userListener = null
        }
        if (globalListener != null) {
            globalListener!!.remove()
            globalListener = null
        }
    }

    override fun isDismissed(alertId: String): Boolean {
        // Any repository code above zero counts as dismissed; zero or negative means not
        // dismissed.
        return alertDao.getAlertCode(alertId) > 0
    }

    override fun getAlertCount(): Int {
        // Expired alerts are deleted as of the current time, and the repository's result from that
        // deletion is returned, so each call changes stored data.
        return alertDao.deleteExpired(System.currentTimeMillis())
    }

    @Throws(WolaException::class)
    override fun loadAlert(alertId: String): Alert? {
        // loadAlert marks the alert read, while fetchAlert below marks it seen; both then resolve
        // links on the returned object.
        val alert: Alert? = alertDao.markReadAndGet(alertId)
        if (alert != null) {
            resolveRelationships(alert)
        }
        return alert
    }

    @Throws(WolaException::class)
    override fun fetchAlert(alertId: String): Alert? {
        val alert: Alert? = alertDao.markSeenAndGet(alertId)
        if (alert != null) {
            resolveRelationships(alert)
        }
        return alert
    }

    override fun refresh() {
        // Every stored alert becomes not seen, and the chat alerts timestamp is set to now.
        alertDao.markAllNotSeen()
        sharedPreferences.setChatAlertsTimestamp(System.currentTimeMillis())
    }

    override fun getUnreadCount(): Int {
        return alertDao.unreadCount
    }

    @Throws(WolaException::class)
    override fun getAlerts(): List<Alert> {
        val alerts: List<Alert> = alertDao.allAlerts
        // Each alert is resolved in turn, so a list with several new-contact alerts can block once
        // per unknown sender.
        for (alert in alerts) {
            resolveRelationships(alert)
        }
        return alerts
    }

    override fun dismissAlert(alert: Alert) {
        // Only FAILED is logged; any other save result is accepted silently.
        if (alertDao.saveAlert(alert) == AlertRepository.SaveResult.FAILED) {
            tracker.log(Tracker.LogLevel.ERROR, "Could not save $alert", "AlertController")
        }
    }

    /**
     * Fills missing links in place and skips any already set, so repeated calls do no extra
     * lookups. System, live and debug alerts need nothing. The relationship-based types look up by
     * relationshipId, and a null id leaves relationship null.
     */
    fun resolveRelationships(alert: Alert) {
        when (alert) {
            is AlertDebug,
            is AlertLiveExpiration,
            is AlertLiveRenew,
            is AlertSystemAd,
            is AlertSystemFeature -> {
            }

            is AlertUnreadChatsReminder -> {
                if (alert.relationship == null) {
                    alert.relationship = alert.relationshipId?.let { relationshipController.findRelationship(it.value) }
                }
            }

            is AlertUserNewContact -> {
                if (alert.sender == null) {
                    val senderMsisdn = alert.senderMsisdn
                    // The local lookup comes first. Its result, even null, is stored before any
                    // remote fetch, and UserFetchTask receives the same alert object to update.
                    val user: User? = userController.findUser(senderMsisdn)
                    alert.sender = user
                    if (user == null || !user.isWolaUser) {
                        // Load the sender on the executor and block until the task is done
                        val countingSemaphore = Semaphore(0)
                        executor.execute(UserFetchTask(this, senderMsisdn, alert, countingSemaphore))
                        countingSemaphore.acquireUninterruptibly()
                    }
                }
            }

            is AlertUserTimeRequestExpireIn15 -> {
                if (alert.relationship == null) {
                    alert.relationship = alert.relationshipId?.let { relationshipController.findRelationship(it.value) }
                }
            }

            is AlertUserTimeRequestMemberPending -> {
                if (alert.relationship == null) {
                    alert.relationship = alert.relationshipId?.let { relationshipController.findRelationship(it.value) }
                }
            }

            is AlertUserTimeRequestYouPending -> {
                if (alert.relationship == null) {
                    alert.relationship = alert.relationshipId?.let { relationshipController.findRelationship(it.value) }
                }
            }
        }
    }

    /**
     * Logs a warning with the document id, plus the saved msisdn when user is true. It returns
     * null typed as AlertDebug?, so a caller that returns this result produces no alert.
     */
    fun logSyncError(exception: Exception, user: Boolean, document: DocumentSnapshot): AlertDebug? {
        val userId: String? = sharedPreferences.msisdn
        var error = "Error syncing alert " + document.id
        if (user) {
            error += " for user $userId"
        }
        tracker.logException(Tracker.LogLevel.WARNING, error, exception, "AlertController")
        return null
    }

    /**
     * seen is inverted into both flags: true gives false/false and null gives null/null. The
     * message and liveId fields are required, and a missing one throws a NullPointerException from
     * !!. toLiveRenew reads the same fields.
     */
    fun toLiveExpiration(doc: DocumentSnapshot, timestamp: Long, seen: Boolean?): AlertLiveExpiration {
        return AlertLiveExpiration(
            doc.id,
            timestamp,
            if (seen != null) !seen else null,
            if (seen != null) !seen else null,
            doc.getMilliseconds(LIVE_EXPIRED),
            doc.getString(ALERT_MESSAGE)!!,
            doc.getString(LIVE_ID)!!
        )
    }

    fun toLiveRenew(doc: DocumentSnapshot, timestamp: Long, seen: Boolean?): AlertLiveRenew {
        return AlertLiveRenew(
            doc.id,
            timestamp,
            if (seen != null) !seen else null,
            if (seen != null) !seen else null,
            doc.getMilliseconds(LIVE_EXPIRED),
            doc.getString(ALERT_MESSAGE)!!,
            doc.getString(LIVE_ID)!!
        )
    }

    /**
     * relationshipId and wolaId are required, but a missing message becomes an empty string.
     */
    fun toUserTimeRequestExpireIn15(doc: DocumentSnapshot, timestamp: Long, seen: Boolean?): AlertUserTimeRequestExpireIn15 {
        return AlertUserTimeRequestExpireIn15(
            doc.id,
            timestamp,
            if (seen != null) !seen else null,
            if (seen != null) !seen else null,
            RelationshipId(doc.getString(RELATIONSHIP_ID)!!),
            doc.getString(ALERT_WOLA_ID)!!,
            doc.getString(ALERT_MESSAGE) ?: ""
        )
    }

    fun toUserTimeRequestMemberPending(doc: DocumentSnapshot, timestamp: Long, seen: Boolean?): AlertUserTimeRequestMemberPending {
        return AlertUserTimeRequestMemberPending(
            doc.id,
            timestamp,
            if (seen != null) !seen else null,
            if (seen != null) !seen else null,
            RelationshipId(doc.getString(RELATIONSHIP_ID)!!),
            doc.getString(ALERT_WOLA_ID)!!
        )
    }

    fun toUserTimeRequestYouPending(doc: DocumentSnapshot, timestamp: Long, seen: Boolean?): AlertUserTimeRequestYouPending {
        return AlertUserTimeRequestYouPending(
            doc.id,
            timestamp,
            if (seen != null) !seen else null,
            if (seen != null) !seen else null,
            RelationshipId(doc.getString(RELATIONSHIP_ID)!!),
            doc.getString(ALERT_WOLA_ID)!!
        )
    }

    /**
     * Only url is read from the document. timestamp, expiredAt, subtitle and category come from
     * the caller, and a null category becomes an empty string.
     */
    fun toSystemAd(
        doc: DocumentSnapshot,
        timestamp: Long,
        expiredAt: Long?,
        seen: Boolean?,
        category: String?,
        subtitle: String?
    ): AlertSystemAd {
        val id = doc.id
        val notSeen = if (seen != null) !seen else null
        val notSeenAgain = if (seen != null) !seen else null
        val url = doc.getString(ALERT_URL)!!
        return AlertSystemAd(
            id,
            timestamp,
            notSeen,
            notSeenAgain,
            expiredAt,
            subtitle,
            category ?: "",
            url
        )
    }

    /**
     * Same shape as toSystemAd, but the required document field is featureType instead of url.
     */
    fun toSystemFeature(
        doc: DocumentSnapshot,
        timestamp: Long,
        expiredAt: Long?,
        seen: Boolean?,
        category: String?,
        subtitle: String?
    ): AlertSystemFeature {
        val id = doc.id
        val notSeen = if (seen != null) !seen else null
        val notSeenAgain = if (seen != null) !seen else null
        val featureType = doc.getString(ALERT_FEATURE_TYPE)!!
        return AlertSystemFeature(
            id,
            timestamp,
            notSeen,
            notSeenAgain,
            expiredAt,
            subtitle,
            category ?: "",
            featureType
        )
    }

    companion object {
        /**
         * Firestore field names read by the builders above.
         */
        private const val ALERT_FEATURE_TYPE = "featureType"
        private const val ALERT_MESSAGE = "message"
        private const val ALERT_URL = "url"
        private const val ALERT_WOLA_ID = "wolaId"
        private const val LIVE_EXPIRED = "expired"
        private const val LIVE_ID = "liveId"
        private const val RELATIONSHIP_ID = "relationshipId"

        /**
         * 1000L makes the whole product Long: 2_592_000_000 ms, which exceeds Int's maximum of
         * 2_147_483_647.
         */
        private const val THIRTY_DAYS = 1000L * 60 * 60 * 24 * 30
    }
}
