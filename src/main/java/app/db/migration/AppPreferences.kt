/*
 * Persists the signed-in user's profile, session tokens, device data, live-session data, alert
 * timestamps, purchases and premium state as keys spread over several SharedPreferences files,
 * implementing UserState. Every getter reads preferences again on each access, and every setter
 * opens a fresh editor through editorFor, which most setters then apply. Four lock objects
 * serialize the compound steps: creating the device id, the read-compare-write on the notification
 * timestamp, and reads and writes of the purchase set and of the premium state. Missing values are
 * stored as the sentinel -1 or 0 and mapped back to null on read. clearSession wipes most of the
 * files but leaves the walkthrough flags and undeletable_data in place.
 */
package app.db.migration

import android.content.Context
import android.content.SharedPreferences
import app.core2.UserState
import app.util.delegatedUserIdFrom
import app.util.purchasePairFrom
import com.prinora.domain.entity.Country
import com.prinora.domain.entity.Millis
import com.prinora.domain.entity.MultiPremiumState
import com.prinora.domain.entity.PreciseTimestamp
import com.prinora.domain.entity.PremiumState
import com.prinora.domain.entity.PurchasePair
import com.prinora.domain.entity.RealtimeInfo
import com.prinora.domain.entity.SubscriptionApiId
import com.prinora.domain.entity.UserId
import java.util.UUID
import kotlin.math.sign

/**
 * Maps each UserState property to one key in a named preferences file, all opened with mode 0,
 * which is Context.MODE_PRIVATE. No values are cached in fields, so every read reflects the latest
 * stored state.
 */
class AppPreferences(
    val context: Context
) : UserState {
    /**
     * Monitors for synchronized blocks: deviceLock guards deviceId creation, timestampLock guards
     * the notification timestamp, purchaseLock guards the purchase set, and premiumLock guards the
     * multi-premium state.
     */
    var deviceLock: Any = Any()
    var timestampLock: Any = Any()
    var purchaseLock: Any = Any()
    var premiumLock: Any = Any()

    /**
     * Returns a new HashSet built from the stored set, or an empty HashSet when the key is absent,
     * so callers never receive null.
     */
    override var liveMembers: Set<String>
        get() = context.getSharedPreferences("own_live_data", 0).getStringSet("own_live_member_ids", null)?.toCollection(HashSet()) ?: HashSet()
        set(value) { editorFor("own_live_data").putStringSet("own_live_member_ids", value).apply() }

    override var msisdn: String?
        get() = context.getSharedPreferences("own_user_data", 0).getString("own_user_msisdn", null)
        set(value) { editorFor("own_user_data").putString("own_user_msisdn", value).apply() }

    override var email: String?
        get() = context.getSharedPreferences("own_user_data", 0).getString("own_user_email", null)
        set(value) { editorFor("own_user_data").putString("own_user_email", value).apply() }

    override fun setPushToken(value: String) { editorFor("own_user_data").putString("own_user_push_token", value).apply() }
    override fun clearLiveRelationship() {
        // Removes the started, expired, token, id and member keys of the live session but keeps
        // own_live_status, which liveStatus can still read afterwards.
        editorFor("own_live_data").remove("own_live_started").remove("own_live_expired").remove("own_live_token")
            .remove("own_live_id").remove("own_live_member_ids").apply()
        editorFor("own_live_data").remove("own_live_expired").apply()
        editorFor("own_live_data").remove("own_live_token").apply()
        editorFor("own_live_data").remove("own_live_id").apply()
        editorFor("own_live_data").remove("own_live_member_ids").apply()
    }
    override var userId: String?
        get() = context.getSharedPreferences("own_user_data", 0).getString("own_user_user_id", null)
        set(value) { editorFor("own_user_data").putString("own_user_user_id", value).apply() }

    override fun setPicture(value: String?) { editorFor("own_user_data").putString("own_user_picture", value).apply() }
    /**
     * The step string is used directly as the key in walkthrough_data, and any step never set
     * reads as false.
     */
    override fun getFlag(step: String): Boolean = context.getSharedPreferences("walkthrough_data", 0).getBoolean(step, false)

    override fun setDidAskLocationPermissionCount(value: Int) { editorFor("own_user_data").putInt("own_user_did_ask_location_permission_count", value).apply() }
    /**
     * Both the read and the possible write happen while timestampLock is held, so two concurrent
     * calls cannot both see the old value and each overwrite the other.
     */
    override fun saveLastNotificationTimestamp(timestamp: PreciseTimestamp) {
        synchronized(timestampLock) {
            // Reading lastNotificationTimestamp inside this block is allowed because the monitor is reentrant. On
            // first use it also persists the current time.
            val stored = lastNotificationTimestamp
            // Nanoseconds are compared only when the seconds match. For example, stored (100, 500)
            // against incoming (100, 700) gives sign(-200) = -1, so the incoming value is saved.
            // Stored (101, 0) against incoming (100, 999) gives +1, so the stored value is kept.
            val result = if (stored.seconds == timestamp.seconds) {
                (stored.nanoseconds - timestamp.nanoseconds).sign
            } else {
                (stored.seconds - timestamp.seconds).sign
            }
            // Only move the stored timestamp forward
            if (result < 0) {
                saveTimestamp(timestamp)
            }
        }
    }

    override val refreshToken: String?
        get() = context.getSharedPreferences("own_user_data", 0).getString("own_user_refresh_token", null)

    override val temporalPassword: String?
        get() = context.getSharedPreferences("own_user_data", 0).getString("own_user_temporal_password", null)

    /**
     * Setting any session token, including null, first removes the temporary password.
     */
    override fun setSessionToken(value: String?) {
        setTemporalPassword(null)
        editorFor("own_user_data").putString("own_user_token", value).apply()
    }
    override var launchCount: Int
        get() = context.getSharedPreferences("device_data", 0).getInt("device_splash_counter", 0)
        set(value) { editorFor("device_data").putInt("device_splash_counter", value).apply() }
    override var pollInterval: Int
        get() = context.getSharedPreferences("device_data", 0).getInt("device_poll_interval", 0)
        set(value) { editorFor("device_data").putInt("device_poll_interval", value).apply() }

    /**
     * Null removes the key, so the temporalPassword getter then returns null.
     */
    override fun setTemporalPassword(value: String?) {
        if (value == null) {
            editorFor("own_user_data").remove("own_user_temporal_password").apply()
        } else {
            editorFor("own_user_data").putString("own_user_temporal_password", value).apply()
        }
    }
    override fun setRefreshToken(value: String?) { editorFor("own_user_data").putString("own_user_refresh_token", value).apply() }

    override var liveRelationshipToken: String?
        get() = context.getSharedPreferences("own_live_data", 0).getString("own_live_token", null)
        set(value) { editorFor("own_live_data").putString("own_live_token", value).apply() }

    override val facebookToken: String?
        get() = context.getSharedPreferences("own_user_data", 0).getString("own_user_facebook_token", null)

    override fun setFacebookToken(value: String?) { editorFor("own_user_data").putString("own_user_facebook_token", value).apply() }

    /**
     * The stored text is uppercased and passed to valueOf, so a missing value reads as "FOOT". Any
     * stored text whose uppercase form is not an enum constant name makes valueOf throw
     * IllegalArgumentException.
     */
    override var currentActivity: RealtimeInfo.Activity
        get() = RealtimeInfo.Activity.valueOf(context.getSharedPreferences("own_user_data", 0).getString("own_user_activity", "foot")!!.uppercase())
        set(value) { editorFor("own_user_data").putString("own_user_activity", value.type).apply() }

    /**
     * Both fields are stored separately, and (0, 0) means nothing has been saved yet.
     */
    override val lastNotificationTimestamp: PreciseTimestamp get() = synchronized(timestampLock) {
        val sharedPreferences = context.getSharedPreferences("own_user_data", 0)
        var seconds = sharedPreferences.getLong("own_user_last_notification_received_seconds", 0L.toLong())
        var nanoseconds = sharedPreferences.getInt("own_user_last_notification_received_nanos", 0)
        // Nothing stored yet: start from the current time and persist it
        if (seconds == 0L.toLong() && nanoseconds == 0) {
            val currentTimeMillis = System.currentTimeMillis()
            // Splits epoch milliseconds into seconds and nanoseconds. For example, 1234 ms gives
            // seconds 1 and nanos 234 × 1,000,000 = 234,000,000.
            seconds = currentTimeMillis / 1000L
            nanoseconds = (currentTimeMillis % 1000L).toInt() * 1000000
            // A negative millisecond count gives a negative remainder. This step borrows one
            // second so that the nanos stay within 0 to 999,999,999.
            if (nanoseconds < 0) {
                seconds += -1L
                nanoseconds += 1000000000
            }
            val newTimestamp = PreciseTimestamp(seconds, nanoseconds)
            // Persisting the new value means later reads return this same first-use time instead
            // of a new current time.
            saveTimestamp(newTimestamp)
        }
        PreciseTimestamp(seconds, nanoseconds)
    }

    /**
     * Returns null when the key is absent or when reading throws. Entries that purchasePairFrom
     * maps to null are dropped, so the set can be smaller than the stored set.
     */
    override val purchases: Set<PurchasePair>? get() = synchronized(purchaseLock) {
        try {
            context.getSharedPreferences("own_user_data", 0).getStringSet("own_user_acknowledged_purchase_pairs", null)?.mapNotNull { purchasePairFrom(it) }?.toCollection(HashSet(3))
        } catch (error: Exception) {
            error.printStackTrace()
            null
        }
    }

    override fun setRecommendedUpdateCount(value: Int) { editorFor("own_user_data").putInt("own_user_recommended_update_cont", value).apply() }

    /**
     * Kept in undeletable_data, which clearSession does not touch.
     */
    override var appVersion: Int
        get() = context.getSharedPreferences("undeletable_data", 0).getInt("app_version", 16)
        set(value) { editorFor("undeletable_data").putInt("app_version", value).apply() }

    override fun setFirebaseId(value: String?) { editorFor("own_user_data").putString("own_user_firebase_id", value).apply() }
    // Generated once and kept until the device data is cleared
    override val deviceId: String get() = synchronized(deviceLock) {
        val sharedPreferences = context.getSharedPreferences("device_data", 0)
        sharedPreferences.getString("device_id", null) ?: UUID.randomUUID().toString().replace("-", "").also { id ->
            editorFor("device_data").putString("device_id", id).apply()
        }
    }

    override var lastWakeUp: Long
        get() = context.getSharedPreferences("app_data", 0).getLong("app_last_wakeup", 0)
        set(value) { editorFor("app_data").putLong("app_last_wakeup", value).apply() }
    /**
     * Null is stored as -1, and systemAlertsTimestamp turns any negative value back into null. The
     * chat, user and login setters below follow the same rule.
     */
    override fun setSystemAlertsTimestamp(value: Long?) { editorFor("own_alert_data").putLong("own_alert_system_timestamp", value ?: -1L).apply() }
    /**
     * A null value writes nothing and keeps any earlier start time. The liveStarted getter treats
     * 0 as absent.
     */
    override fun setLiveStarted(value: Long?) { value?.let { editorFor("own_live_data").putLong("own_live_started", value).apply() } }
    override fun setChatAlertsTimestamp(value: Long?) { editorFor("own_alert_data").putLong("own_alert_chat_timestamp", value ?: -1L).apply() }
    override fun setLoginDate(value: Long?) { editorFor("own_user_data").putLong("own_user_login_date", value ?: -1L).apply() }
    /**
     * Each pair is stored as "billingId token", joined by one space, and the purchases getter
     * parses it back with purchasePairFrom. A null set removes the key, so that getter then
     * returns null.
     */
    override fun setPurchases(set: Set<PurchasePair>?) {
        synchronized(purchaseLock) {
            val edit = editorFor("own_user_data")
            if (set != null) {
                edit.putStringSet("own_user_acknowledged_purchase_pairs", set.map { "${it.subscriptionBillingId} ${it.purchaseToken}" }.toSet())
            } else {
                edit.remove("own_user_acknowledged_purchase_pairs")
            }
            // commit writes synchronously, unlike the apply used by the other setters, so the
            // stored set is on disk before the lock is released.
            edit.commit()
        }
    }

    override fun setPresence(value: Boolean) { editorFor("own_user_data").putBoolean("own_user_presence", value).apply() }
    override fun setFlag(step: String, value: Boolean) { editorFor("walkthrough_data").putBoolean(step, value).apply() }
    override fun setLiveExpired(value: Long?) { value?.let { editorFor("own_live_data").putLong("own_live_expired", value).apply() } }
    override fun setLiveStatus(value: String?) { editorFor("own_live_data").putString("own_live_status", value).apply() }
    override fun setUsername(value: String?) { editorFor("own_user_data").putString("own_user_username", value).apply() }
    override fun setPhone(value: String?) { editorFor("own_user_data").putString("own_user_phone", value).apply() }
    override fun setUserAlertsTimestamp(value: Long?) { editorFor("own_alert_data").putLong("own_alert_user_timestamp", value ?: -1L).apply() }
    /**
     * Each file gets its own editor and apply. walkthrough_data and undeletable_data are not
     * cleared, so walkthrough flags and appVersion survive.
     */
    override fun clearSession() {
        editorFor("own_user_data").clear().apply()
        editorFor("own_alert_data").clear().apply()
        editorFor("app_data").clear().apply()
        editorFor("country_data").clear().apply()
        editorFor("device_data").clear().apply()
        editorFor("own_live_data").clear().apply()
    }
    /**
     * All eight keys go through one editor and a single apply, so readers holding premiumLock
     * never see a partly written state.
     */
    override fun setMultiPremiumState(value: MultiPremiumState) {
        synchronized(premiumLock) {
            val edit = editorFor("own_user_data")
            edit.putString("own_user_last_known_self_premium_kind", value.selfPremiumState.kind.text)
            // A null expiration is stored as -1, and the multiPremiumState getter turns any
            // negative value back into null.
            edit.putLong("own_user_last_known_self_expiration", value.selfPremiumState.expiration?.value ?: -1L)
            edit.putString("own_user_last_known_self_api_id", value.selfPremiumState.subscriptionApiId?.value)
            edit.putString("own_user_last_known_invite_premium_kind", value.invitePremiumKind.kind.text)
            edit.putLong("own_user_last_known_invite_expiration", value.invitePremiumKind.expiration?.value ?: -1L)
            edit.putString("own_user_last_known_invite_api_id", value.invitePremiumKind.subscriptionApiId?.value)
            // Each delegated user is written as "userId subscriptionApiId", joined by one space,
            // and is read back with delegatedUserIdFrom.
            edit.putStringSet("own_user_last_known_delegated_users", value.delegatedUserIds.map { "${it.userId} ${it.subscriptionApiId}" }.toSet())
            edit.putString("own_user_last_known_invite_user_id", value.inviteUserId?.value)
            edit.apply()
        }
    }

    override val multiPremiumState: MultiPremiumState
        get() = synchronized(premiumLock) {
            context.getSharedPreferences("own_user_data", 0).let {
                MultiPremiumState(
                    selfPremiumState = PremiumState(
                        kind = when (it.getString("own_user_last_known_self_premium_kind", null)) {
                            "premium_2" -> PremiumState.Kind.PREMIUM_2
                            "premium_3" -> PremiumState.Kind.PREMIUM_3
                            "premium_4" -> PremiumState.Kind.PREMIUM_4
                            else -> PremiumState.Kind.FREEMIUM
                        },
                        expiration = it.getLong("own_user_last_known_self_expiration", -1).takeIf { time -> time >= 0 }?.let { millis -> Millis(millis) },
                        subscriptionApiId = it.getString("own_user_last_known_self_api_id", null)?.let(::SubscriptionApiId)
                    ),
                    invitePremiumKind = PremiumState(
                        kind = when (it.getString("own_user_last_known_invite_premium_kind", null)) {
                            "premium_2" -> PremiumState.Kind.PREMIUM_2
                            "premium_3" -> PremiumState.Kind.PREMIUM_3
                            "premium_4" -> PremiumState.Kind.PREMIUM_4
                            else -> PremiumState.Kind.FREEMIUM
                        },
                        expiration = it.getLong("own_user_last_known_invite_expiration", -1).takeIf { time -> time >= 0 }?.let { millis -> Millis(millis) },
                        subscriptionApiId = it.getString("own_user_last_known_invite_api_id", null)?.let(::SubscriptionApiId)
                    ),
                    delegatedUserIds = it.getStringSet("own_user_last_known_delegated_users", null)?.mapNotNull { item -> delegatedUserIdFrom(item) } ?: emptyList(),
                    inviteUserId = it.getString("own_user_last_known_invite_user_id", null)?.let(::UserId)
                )
            }
        }

    override var country: Country?
        get() = context.getSharedPreferences("country_data", 0).let {
            // Each field is stored as its own key.
            val id = it.getString("country_country_id", null)
            val prefix = it.getString("country_country_code", null)
            val name = it.getString("country_country_name", null)
            // A Country is returned only when all three keys are present. A partial set reads as
            // null.
            if (prefix != null && id != null && name != null) {
                Country(id, prefix, name)
            } else {
                null
            }
        }
        set(value) { editorFor("country_data").let { it.putString("country_country_id", value?.twoLetterCode).putString("country_country_code", value?.prefix).putString("country_country_name", value?.name) }.apply() }

    override var liveRelationshipId: String?
        get() = context.getSharedPreferences("own_live_data", 0).getString("own_live_id", null)
        set(value) { editorFor("own_live_data").putString("own_live_id", value).apply() }

    /**
     * Each call returns a new Editor. Changes made on one editor are lost unless that same editor
     * is applied or committed.
     */
    fun editorFor(preferencesName: String): SharedPreferences.Editor = context.getSharedPreferences(preferencesName, 0).edit()
    /**
     * Seconds and nanos go through one editor and one apply, so they are replaced together.
     */
    fun saveTimestamp(value: PreciseTimestamp) {
        synchronized(timestampLock) {
            editorFor("own_user_data").also {
                it.putLong("own_user_last_notification_received_seconds", value.seconds)
                it.putInt("own_user_last_notification_received_nanos", value.nanoseconds)
            }.apply()
        }
    }

    override val liveStatus: String? get() = context.getSharedPreferences("own_live_data", 0).getString("own_live_status", null)
    override val didAskLocationPermissionCount: Int get() = context.getSharedPreferences("own_user_data", 0).getInt("own_user_did_ask_location_permission_count", 0)
    override val username: String? get() = context.getSharedPreferences("own_user_data", 0).getString("own_user_username", null)
    override val picture: String? get() = context.getSharedPreferences("own_user_data", 0).getString("own_user_picture", null)
    override val phone: String? get() = context.getSharedPreferences("own_user_data", 0).getString("own_user_phone", null)
    /**
     * A negative value stands for "none" and maps back to null.
     */
    override val userAlertsTimestamp: Long? get() = context.getSharedPreferences("own_alert_data", 0).getLong("own_alert_user_timestamp", -1).takeIf { it >= 0 }
    /**
     * Zero means "not set". setLiveStarted never stores null, so this getter returns null only
     * when the key is missing or 0 was saved.
     */
    override val liveStarted: Long? get() = context.getSharedPreferences("own_live_data", 0).getLong("own_live_started", 0).takeIf { it != 0L }
    override val chatAlertsTimestamp: Long? get() = context.getSharedPreferences("own_alert_data", 0).getLong("own_alert_chat_timestamp", -1).takeIf { it >= 0 }
    /**
     * Defaults to 10 when no count has been stored.
     */
    override val recommendedUpdateCount: Int get() = context.getSharedPreferences("own_user_data", 0).getInt("own_user_recommended_update_cont", 10)
    override val systemAlertsTimestamp: Long? get() = context.getSharedPreferences("own_alert_data", 0).getLong("own_alert_system_timestamp", -1).takeIf { it >= 0 }
    /**
     * Zero stands for "not set", matching setLiveExpired, which skips writing a null value.
     */
    override val liveExpired: Long? get() = context.getSharedPreferences("own_live_data", 0).getLong("own_live_expired", 0).takeIf { it != 0L }
    override val sessionToken: String? get() = context.getSharedPreferences("own_user_data", 0).getString("own_user_token", null)
    /**
     * Falls back to an empty string, so this getter returns an empty string rather than null when
     * no token is stored.
     */
    override val pushToken: String get() = context.getSharedPreferences("own_user_data", 0).getString("own_user_push_token", "")!!
    override val firebaseId: String? get() = context.getSharedPreferences("own_user_data", 0).getString("own_user_firebase_id", null)
}
