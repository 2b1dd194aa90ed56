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
    fun setMsisdn(msisdn: String?)
    /**
     * relationshipId is a non-null Long, unlike the other ids, so there is no null value meaning
     * none.
     */
    fun setRelationshipId(relationshipId: Long)
    fun setSafeZoneId(safeZoneId: Long?)
    fun setUserId(userId: Long?)
    fun setUsername(username: String?)
    fun setAvatarUrl(avatarUrl: String?)
    fun setGender(gender: String?)
    fun setBirthday(data: String?)
    fun setCountry(country: Country?)
    fun setContainsMissingVitals(containsMissingVitals: Boolean)
    fun setDeviceId(deviceId: String?)
    fun setToken(firebaseToken: String?)
    /**
     * Activity is non-null on both set and get, so an implementation must hold a value before the
     * first set.
     */
    fun setCurrentActivity(currentActivity: RealtimeInfo.Activity)
    fun setSessionId(sessionId: Long?)
    /**
     * This takes a non-null state, yet getMultiPremiumState returns a nullable one, so readers
     * must handle the not-yet-set case.
     */
    fun setMultiPremiumState(multiPremiumState: MultiPremiumState)
    /**
     * Both the set and its elements may be null, so readers must check each level.
     */
    fun setBlockedIds(blockedIds: Set<String?>?)
    fun setSessionSecret(sessionSecret: String?)
    fun setEmail(email: String?)
    fun setCountryCode(countryCode: String?)
    fun setLanguage(language: String?)
    fun setTimeZone(timeZone: String?)
    fun setLastRelationshipId(lastRelationshipId: String?)
    fun setInviteCode(inviteCode: String?)
    fun setReferrer(referrer: String?)
    fun setLastLocationTime(lastLocationTime: Long?)
    fun setLastSyncTime(lastSyncTime: Long?)
    fun setInstallTime(installTime: Long?)
    /**
     * Counts are plain Int with no null, so zero is the only way to express none.
     */
    fun setLaunchCount(launchCount: Int)
    fun setRatingPromptCount(ratingPromptCount: Int)
    fun setUnreadAlertCount(unreadAlertCount: Int)
    fun setUnreadMessageCount(unreadMessageCount: Int)
    fun setPurchases(purchases: Set<PurchasePair>?)
    fun setLastUpdate(lastUpdate: PreciseTimestamp?)
    /**
     * getFlag returns a non-null Boolean, so a key that was never set must still yield a value.
     */
    fun setFlag(key: String, value: Boolean)
    fun getMsisdn(): String?
    fun getRelationshipId(): Long
    fun getSafeZoneId(): Long?
    fun getUserId(): Long?
    fun getUsername(): String?
    fun getAvatarUrl(): String?
    fun getGender(): String?
    fun getBirthday(): String?
    fun getCountry(): Country?
    fun getDeviceId(): String?
    fun getToken(): String?
    fun getCurrentActivity(): RealtimeInfo.Activity
    fun getSessionId(): Long?
    fun getSessionSecret(): String?
    fun getMultiPremiumState(): MultiPremiumState?
    fun getBlockedIds(): Set<String?>?
    fun getEmail(): String?
    fun getCountryCode(): String?
    val language: String?
    /** The stored refresh token (own_user_refresh_token). */
    fun setLastName(value: String?)
    /** The device id sent as X-Device-ID. */
    val location: String
    /** The stored JWT (own_user_token). */
    val uniqueId: String?
    fun getTimeZone(): String?
    fun getLastRelationshipId(): String?
    fun getInviteCode(): String?
    fun getReferrer(): String?
    fun getAppVersion(): String?
    fun getLastLocationTime(): Long?
    fun getLastSyncTime(): Long?
    fun getLaunchCount(): Int
    fun getRatingPromptCount(): Int
    fun getUnreadAlertCount(): Int
    fun getUnreadMessageCount(): Int
    fun getPurchases(): Set<PurchasePair>?
    fun getLastUpdate(): PreciseTimestamp?
    fun getFlag(key: String): Boolean
    fun clearCache()
    fun clearSession()
}
