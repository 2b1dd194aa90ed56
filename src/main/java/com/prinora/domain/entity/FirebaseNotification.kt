/*
 * Base for notifications that carry a PreciseTimestamp and a mutable inserted flag, which starts
 * false and can be set after construction; Type lists the known notification kinds with their
 * string keys.
 */
package com.prinora.domain.entity

/**
 * timestamp is open, so a subclass may override it with its own property.
 */
abstract class FirebaseNotification(
        open val timestamp: PreciseTimestamp,
        var inserted: Boolean = false
) : BaseEntity {

    /**
     * Each value is a prefix:event string such as "safezone:created", and UNKNOWN holds "unknown";
     * the empty companion lets extension functions be declared on Type.
     */
    enum class Type(val value: String) {
        CHAT_MESSAGE_AUDIO("chat-message:audio"),
        CHAT_MESSAGE_IMAGE("chat-message:image"),
        CHAT_MESSAGE_TEXT("chat-message:text"),
        CONTACT_UPDATED("contact:updated"),
        DELEGATION_ADDED("delegation:added"),
        DELEGATION_REMOVED("delegation:removed"),
        DEVICE_UPDATED("device:updated"),
        GROUP_CREATED("group:created"),
        LIVE_MEMBER_ADDED("live:member-added"),
        LIVE_MEMBER_REMOVED("live:member-removed"),
        LIVE_STOPPED("live:stopped"),
        MEETING_POINT_CREATED("meeting-point:created"),
        MEETING_POINT_DELETED("meeting-point:deleted"),
        MEETING_POINT_UPDATED("meeting-point:updated"),
        SAFE_ZONE_CREATED("safezone:created"),
        SAFE_ZONE_DELETED("safezone:deleted"),
        SAFE_ZONE_UPDATED("safezone:updated"),
        UNKNOWN("unknown"),
        WOLA_CONFIRMED("wola:time-request-confirmed"),
        WOLA_CREATED("wola:created"),
        WOLA_MEMBER_UPDATE("wola:member-updated"),
        WOLA_REQUEST_CANCELED("wola:time-request-canceled"),
        WOLA_REQUEST_CREATED("wola:time-request-created");

        companion object
    }

}
