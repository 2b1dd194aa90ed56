/*
 * Converts notification alerts between the domain Alert subtypes and one NotificationRoom row
 * shape. toDto flattens each subtype into shared columns and tags the row with an action string.
 * map reads that action back through Alert.AlertKind.from and rebuilds the matching subtype from
 * the same columns. The message, payload, subtitle and expiresAt columns carry different fields
 * depending on the action, so each branch of toDto and its branch in map must be changed together.
 */
package app.mapper

import app.data.entity.NotificationRoom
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
import com.prinora.domain.exceptions.WolaException

/**
 * Implements Mapper for the read direction and adds toDto for the write direction; it holds no
 * state, so one instance can serve any number of calls.
 */
class AlertMapper : Mapper<Alert, NotificationRoom> {

    /**
     * Every branch stores isUnread in enabled and notSeen in dismissed, and writes a distinct
     * action string that map relies on to pick the subtype. Columns a branch does not set fall
     * back to the NotificationRoom constructor defaults. A null relationshipId is written as a
     * null payload, and a null wolaId as an empty message.
     */
    fun toDto(type: Alert) =
        when (type) {
            is AlertDebug -> NotificationRoom(
                rowId = type.id,
                timestamp = type.timestamp,
                enabled = type.isUnread,
                dismissed = type.notSeen,
                message = type.rawMessage,
                action = "debug"
            )
            is AlertSystemAd -> NotificationRoom(
                rowId = type.id,
                timestamp = type.timestamp,
                enabled = type.isUnread,
                dismissed = type.notSeen,
                message = type.rawMessage,
                action = "ad",
                payload = type.adUrl,
                subtitle = type.image,
                expiresAt = type.endDate
            )
            is AlertSystemFeature -> NotificationRoom(
                rowId = type.id,
                timestamp = type.timestamp,
                enabled = type.isUnread,
                dismissed = type.notSeen,
                message = type.rawMessage,
                action = "feature",
                payload = type.featureType,
                subtitle = type.image,
                expiresAt = type.endDate
            )
            is AlertUserNewContact -> NotificationRoom(
                rowId = type.id,
                timestamp = type.timestamp,
                enabled = type.isUnread,
                dismissed = type.notSeen,
                message = type.senderMsisdn,
                action = "contact:new"
            )
            is AlertUnreadChatsReminder -> NotificationRoom(
                rowId = type.id,
                timestamp = type.timestamp,
                enabled = type.isUnread,
                dismissed = type.notSeen,
                action = "chat",
                payload = type.relationshipId?.value
            )
            is AlertUserTimeRequestYouPending -> NotificationRoom(
                rowId = type.id,
                timestamp = type.timestamp,
                enabled = type.isUnread,
                dismissed = type.notSeen,
                message = type.wolaId ?: "",
                action = "system:wola:pending-24h",
                payload = type.relationshipId?.value
            )
            is AlertUserTimeRequestMemberPending -> NotificationRoom(
                rowId = type.id,
                timestamp = type.timestamp,
                enabled = type.isUnread,
                dismissed = type.notSeen,
                message = type.wolaId ?: "",
                action = "system:wola:member-pending-24h",
                payload = type.relationshipId?.value
            )
            is AlertUserTimeRequestExpireIn15 -> NotificationRoom(
                rowId = type.id,
                timestamp = type.timestamp,
                enabled = type.isUnread,
                dismissed = type.notSeen,
                message = type.wolaId ?: "",
                action = "system:wola:expire-15m",
                payload = type.relationshipId?.value,
                subtitle = type.backupMessage
            )
            is AlertLiveExpiration -> NotificationRoom(
                rowId = type.id,
                timestamp = type.timestamp,
                enabled = type.isUnread,
                dismissed = type.notSeen,
                message = type.rawMessage,
                action = "system:live:expiration",
                payload = type.liveId,
                expiresAt = type.expired
            )
            is AlertLiveRenew -> NotificationRoom(
                rowId = type.id,
                timestamp = type.timestamp,
                enabled = type.isUnread,
                dismissed = type.notSeen,
                message = type.rawMessage,
                action = "system:live:renew",
                payload = type.liveId,
                expiresAt = type.expired
            )
        }

    @Throws(WolaException::class)
    override fun map(type: NotificationRoom): Alert {
        // The subtype is chosen only from the action column, so the other columns are read
        // according to that kind whatever they actually hold. The stored enabled and dismissed
        // flags go into the rawIsUnread and rawNotSeen parameters.
        return when (Alert.AlertKind.from(type.action)) {
            Alert.AlertKind.DEBUG -> AlertDebug(
                id = type.rowId,
                timestamp = type.timestamp,
                rawIsUnread = type.enabled,
                rawNotSeen = type.dismissed,
                rawMessage = type.message
            )
            // payload holds the ad URL written by toDto, and the !! throws NullPointerException if
            // an ad row has no payload. subtitle becomes the image and expiresAt the end date.
            Alert.AlertKind.AD -> AlertSystemAd(
                id = type.rowId,
                timestamp = type.timestamp,
                rawIsUnread = type.enabled,
                rawNotSeen = type.dismissed,
                endDate = type.expiresAt,
                image = type.subtitle,
                rawMessage = type.message,
                adUrl = type.payload!!
            )
            // Uses the same column layout as the ad branch, but payload carries the feature type
            // instead of a URL, so it must also be non-null here.
            Alert.AlertKind.FEATURE -> AlertSystemFeature(
                id = type.rowId,
                timestamp = type.timestamp,
                rawIsUnread = type.enabled,
                rawNotSeen = type.dismissed,
                endDate = type.expiresAt,
                image = type.subtitle,
                rawMessage = type.message,
                featureType = type.payload!!
            )
            // The sender number travels in the message column, mirroring the contact:new branch of
            // toDto.
            Alert.AlertKind.NEW_CONTACT -> AlertUserNewContact(
                id = type.rowId,
                timestamp = type.timestamp,
                rawIsUnread = type.enabled,
                rawNotSeen = type.dismissed,
                senderMsisdn = type.message
            )
            // payload must hold the relationship id, so an alert written with a null
            // relationshipId stores a null payload and throws at this !!. message comes back as
            // wolaId, which means a null wolaId, written as empty text, is read back as an empty
            // string.
            Alert.AlertKind.WOLA_PENDING_24H -> AlertUserTimeRequestYouPending(
                id = type.rowId,
                timestamp = type.timestamp,
                rawIsUnread = type.enabled,
                rawNotSeen = type.dismissed,
                relationshipId = RelationshipId(type.payload!!),
                wolaId = type.message
            )
            // Has the same layout as the pending branch above; only the action string and the
            // subtype differ.
            Alert.AlertKind.WOLA_MEMBER_PENDING_24H -> AlertUserTimeRequestMemberPending(
                id = type.rowId,
                timestamp = type.timestamp,
                rawIsUnread = type.enabled,
                rawNotSeen = type.dismissed,
                relationshipId = RelationshipId(type.payload!!),
                wolaId = type.message
            )
            // Besides the relationship id in payload, subtitle holds the backup message, and a
            // missing subtitle becomes an empty string rather than null.
            Alert.AlertKind.WOLA_EXPIRE_15M -> AlertUserTimeRequestExpireIn15(
                id = type.rowId,
                timestamp = type.timestamp,
                relationshipId = RelationshipId(type.payload!!),
                rawIsUnread = type.enabled,
                rawNotSeen = type.dismissed,
                wolaId = type.message,
                backupMessage = type.subtitle ?: ""
            )
            // Only the relationship id is read back. This matches toDto, which writes no message,
            // subtitle or expiresAt for this kind.
            Alert.AlertKind.UNREAD_CHATS -> AlertUnreadChatsReminder(
                id = type.rowId,
                timestamp = type.timestamp,
                rawIsUnread = type.enabled,
                rawNotSeen = type.dismissed,
                relationshipId = RelationshipId(type.payload!!)
            )
            // payload carries the live id and expiresAt the expiry value; the !! throws when
            // payload is null.
            Alert.AlertKind.LIVE_EXPIRATION -> AlertLiveExpiration(
                id = type.rowId,
                timestamp = type.timestamp,
                rawIsUnread = type.enabled,
                rawNotSeen = type.dismissed,
                rawMessage = type.message,
                expired = type.expiresAt,
                liveId = type.payload!!
            )
            // Has the same layout as live expiration and is told apart only by the action string
            // that selected this branch.
            Alert.AlertKind.LIVE_RENEW -> AlertLiveRenew(
                id = type.rowId,
                timestamp = type.timestamp,
                rawIsUnread = type.enabled,
                rawNotSeen = type.dismissed,
                rawMessage = type.message,
                expired = type.expiresAt,
                liveId = type.payload!!
            )
        }
    }
}
