package app.core2

import com.prinora.domain.entity.Country
import com.prinora.domain.entity.MultiPremiumState
import com.prinora.domain.entity.PreciseTimestamp
import com.prinora.domain.entity.PurchasePair
import com.prinora.domain.entity.RealtimeInfo

/**
 * Used to store any on-going user data.
 */
interface UserState {
    var msisdn: String?
    var email: String?
    /** The user's id on the server (own_user_user_id). */
    var userId: String?
    val username: String?
    fun setUsername(value: String?)
    val phone: String?
    fun setPhone(value: String?)
    val picture: String?
    fun setPicture(value: String?)
    var country: Country?
    /** The stored JWT (own_user_token); setting it drops the temporal password. */
    val sessionToken: String?
    fun setSessionToken(value: String?)
    /** The stored refresh token (own_user_refresh_token). */
    val refreshToken: String?
    fun setRefreshToken(value: String?)
    /** The password the account is signed in to Firebase with; a null removes it. */
    val temporalPassword: String?
    fun setTemporalPassword(value: String?)
    val facebookToken: String?
    fun setFacebookToken(value: String?)
    val firebaseId: String?
    fun setFirebaseId(value: String?)
    /** The push token last sent, "" when none. */
    val pushToken: String
    fun setPushToken(value: String)
    fun setPresence(value: Boolean)
    fun setLoginDate(value: Long?)
    /**
     * Activity is non-null on both set and get, so an implementation must hold a value before the
     * first set.
     */
    var currentActivity: RealtimeInfo.Activity
    val didAskLocationPermissionCount: Int
    fun setDidAskLocationPermissionCount(value: Int)
    val recommendedUpdateCount: Int
    fun setRecommendedUpdateCount(value: Int)
    /** The device id sent as X-Device-ID, made once per install. */
    val deviceId: String
    /**
     * Counts are plain Int with no null, so zero is the only way to express none.
     */
    var launchCount: Int
    /** The device status poll interval, kept under its own key. */
    var pollInterval: Int
    /** The version code the app last ran as; it survives clearSession. */
    var appVersion: Int
    var lastWakeUp: Long
    val lastNotificationTimestamp: PreciseTimestamp
    fun saveLastNotificationTimestamp(timestamp: PreciseTimestamp)
    val userAlertsTimestamp: Long?
    fun setUserAlertsTimestamp(value: Long?)
    val systemAlertsTimestamp: Long?
    fun setSystemAlertsTimestamp(value: Long?)
    val chatAlertsTimestamp: Long?
    fun setChatAlertsTimestamp(value: Long?)
    var liveRelationshipId: String?
    var liveRelationshipToken: String?
    val liveStarted: Long?
    fun setLiveStarted(value: Long?)
    val liveExpired: Long?
    fun setLiveExpired(value: Long?)
    val liveStatus: String?
    fun setLiveStatus(value: String?)
    var liveMembers: Set<String>
    fun clearLiveRelationship()
    val purchases: Set<PurchasePair>?
    fun setPurchases(set: Set<PurchasePair>?)
    val multiPremiumState: MultiPremiumState
    fun setMultiPremiumState(value: MultiPremiumState)
    /**
     * getFlag returns a non-null Boolean, so a key that was never set must still yield a value.
     */
    fun getFlag(step: String): Boolean
    fun setFlag(step: String, value: Boolean)
    fun getBoolean(step: String) = getFlag(step)
    fun putBoolean(step: String, value: Boolean) = setFlag(step, value)
    fun clearSession()
}
