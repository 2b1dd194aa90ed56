package com.prinora.domain.entity

/**
 * Only type and timestamp are required; every other field is optional, so readers must null-check
 * whatever their notification type uses.
 */
data class GenericFirebaseNotification(
        val relationshipId: RelationshipId? = null,
        val wolaId: String? = null,
        val userMsisdn: String? = null,
        val username: String? = null,
        val userId: UserId? = null,
        val duration: Long? = null,
        val type: FirebaseNotification.Type,
        val isWolaActive: Boolean? = null,
        val googlePlaceId: String? = null,
        val meetingPointLocation: GeoPoint? = null,
        val liveId: String? = null,
        val iso8601Date: String? = null,
        val safeZoneId: SafeZoneId? = null,
        val deviceId: String? = null,
        override val timestamp: PreciseTimestamp,

        val extraDebug: Map<String, Any>? = null
) : FirebaseNotification(timestamp) {
    /**
     * A push's fields as text; eventTime, the time it was received, stands as its timestamp, and the push's own
     * timestamp is its ISO date, which makes it the same event as the stored notification for de-duplication.
     * A delegation push names its user by username.
     */
    constructor(type: FirebaseNotification.Type, timestamp: String, eventTime: PreciseTimestamp, userId: String? = null,
                safeZoneId: String? = null, relationshipId: String? = null, deviceId: String? = null) :
            this(relationshipId = relationshipId?.let(::RelationshipId), username = userId, userId = userId?.let(::UserId), type = type, iso8601Date = timestamp,
                    safeZoneId = safeZoneId?.let(::SafeZoneId), deviceId = deviceId, timestamp = eventTime)
}
