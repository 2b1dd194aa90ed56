/*
 * Rebuilds a Relationship domain object from a stored MessageRoom row. The row is first passed
 * through relationshipMapper, and the result is then filled in with members, safe zones, admin ids
 * and the unread count, each read from a DAO taken from the database at construction. Subclasses
 * supply the row lookup and the saving.
 */
package app.data.dao

import com.prinora.data.helper.WolaMapsRoomDatabase
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.RelationshipMember
import com.prinora.domain.entity.RelationshipMemberInterface
import com.prinora.domain.entity.UserId
import app.data.entity.MessageRoom

abstract class RelationshipRepository (wolaMapsRoomDatabase: WolaMapsRoomDatabase){

    @JvmField val relationshipMapper = wolaMapsRoomDatabase.relationshipMapper
    @JvmField val userDao = wolaMapsRoomDatabase.getContactDao()
    @JvmField val wolaDao = wolaMapsRoomDatabase.getCacheDao()
    @JvmField val typeDao = wolaMapsRoomDatabase.getTileDao()
    @JvmField val memberStore = wolaMapsRoomDatabase.getMarkerDao()
    @JvmField val userRelationshipDao = wolaMapsRoomDatabase.getMapDao()
    @JvmField val relationshipAdminDao = wolaMapsRoomDatabase.getHistoryDao()
    @JvmField val safeZoneStore = wolaMapsRoomDatabase.getAddressDao()


    abstract fun saveRelationship(relationship: Relationship)

    abstract fun findPartialById(id: String?): MessageRoom?

    open fun getRelationship(relationshipId: String): Relationship? {
        // Returns null when findPartialById finds no row; otherwise it runs the full conversion,
        // which issues several more queries.
        return findPartialById(relationshipId)?.toRelationship()
    }

    fun MessageRoom.toRelationship(): Relationship {
        // The mapped partial supplies the scalar fields; the lines below add the collections taken
        // from the other tables.
        val partial = relationshipMapper.map(this)
        // Only overrides the mapped wola when this row references one
        title?.let { partial.wola = wolaDao.get(it) }

        // The unread count is looked up by the row's messageId, not by the relationship id, and is
        // converted with toInt.
        val totalUnread = typeDao.getUnreadCount(messageId).toInt()
        val members = memberStore.get(partial.id.value).map {
            val memberPartial = it.toPartial()
            // The !! throws NullPointerException when no user matches the member's msisdn, so
            // every member row needs a stored user.
            val user = memberStore.userDao.getUserByMsisdn(it.msisdn)!!
            RelationshipMember(memberPartial, user)
        }
        val safeZones = safeZoneStore.getAll(partial.id.value).map {
            // Each zone conversion runs its own notifications query, so n zones cost n extra
            // queries.
            safeZoneStore.run { it.toSafeZone() }
        }
        // Collecting into a set collapses duplicate admin rows for the same user.
        val admin = relationshipAdminDao.get(partial.id.value).map {
            val userId = UserId(it.userId)
            userId
        }.toSet()
        partial.run {
            // The status is always ACTIVE here, whatever the stored row holds.
            return Relationship(
                id,
                type,
                wola,
                name,
                haveActivity,
                lastActivity,
                members,
                lastPhotoThumbnailUrl,
                totalUnread,
                meetingPoint,
                groupPhoto,
                safeZones,
                status = RelationshipMemberInterface.Status.ACTIVE,
                famiAdminIds = admin,
                famiOwnerId = famiOwnerId
            )
        }
    }


}
