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
    var blockedIds: Set<String>
    var sessionToken: String?
    fun setZipCode(value: String?)
    fun setCountryCode(value: String)
    fun clearCache()
    fun setPriority(value: Int)
    var avatarUrl: String?
    fun setGender(value: String?)
    fun isBlocked(step: String): Boolean
    fun setRetryCount(value: Int)
    fun setExpiresAt(timestamp: PreciseTimestamp)
    /** The stored refresh token (own_user_refresh_token). */
    val language: String?
    val temporalPassword: String?
    fun setBirthday(value: String?)
    val level: Int
    fun setCity(value: String?)
    /** Stores the refresh token. */
    fun setLastName(value: String?)
    var region: String?
    fun setFacebookToken(value: String?)
    var currentActivity: RealtimeInfo.Activity
    val createdAt: PreciseTimestamp
    var sessionSecurityId: String?
    val purchasePairs: Set<PurchasePair>?
    fun setPageSize(value: Int)
    var totalUnreadCount: Int
    fun setStatus(value: String?)
    /** The device id sent as X-Device-ID. */
    val location: String
    fun setTimestamp(value: Long)
    fun setGroupId(value: Long?)
    fun setSafeZoneId(value: Long?)
    fun setLastMessageId(value: Long?)
    fun setLastSeenAt(value: Long?)
    fun setPurchases(set: Set<PurchasePair>?)
    fun setNotificationsEnabled(value: Boolean)
    fun updateFlag(step: String, value: Boolean)
    fun setUserId(value: Long?)
    fun setUsername(value: String?)
    fun setOwnUsername(value: String?)
    fun setFamiId(value: String?)
    fun setRelationshipId(value: Long?)
    fun clearSession()
    fun setMultiPremiumState(value: MultiPremiumState)
    val premiumState: MultiPremiumState
    var country: Country?
    var phoneNumber: String?
    val cityCode: String?
    val retryCount: Int
    val name: String?
    val gender: String?
    val deviceId: String?
    val phone: String?
    val relationshipId: Long?
    val safeZoneId: Long?
    val serverTime: Long
    val lastMessageId: Long?
    val pageSize: Int
    val groupId: Long?
    val userId: Long?
    /** The stored JWT (own_user_token). */
    val uniqueId: String?
    val isPushEnabled: String
    val subscriptionBillableId: String?
}
