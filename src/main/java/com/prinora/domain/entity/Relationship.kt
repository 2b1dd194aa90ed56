/*
 * Extends RelationshipPartial with members, safe zones, admin ids and a notification count, and
 * answers member and role queries over them. Both isFamiAdmin overloads end in the UserId one,
 * which counts famiOwnerId as an admin alongside famiAdminIds. Admin lookups by member go through
 * activeMemberList, which keeps only ACTIVE entries of mMemberList, whereas getRelationshipMember
 * searches all members regardless of status.
 */
package com.prinora.domain.entity

class Relationship(
    id: RelationshipId,
    type: Type,
    wola: Wola? = null,
    name: String? = null,
    haveActivity: Boolean,
    lastActivity: Long?,
    mMemberList: List<RelationshipMember>,
    lastPhotoThumbnailUrl: String? = null,
    var notifications: Int = 0,
    meetingPoint: MeetingPoint?,
    groupPhoto: String? = null,
    val safeZones: List<SafeZone>,
    status: RelationshipMemberInterface.Status,
    val famiAdminIds: Set<UserId>,
    famiOwnerId: UserId?,
) : RelationshipPartial(
    id, type, wola, name, haveActivity, lastActivity, meetingPoint, groupPhoto,
    lastPhotoThumbnailUrl, famiOwnerId
) {
    val mMemberList: List<RelationshipMember>

    init {
        this.mMemberList = mMemberList
    }

    fun activeMemberList(): List<RelationshipMember> {
        val result = ArrayList<RelationshipMember>()
        for (relationshipMember in mMemberList) {
            if (relationshipMember.status == RelationshipMemberInterface.Status.ACTIVE)
                result.add(relationshipMember)
        }
        return result
    }

    /**
     * Maps each admin id to its active member through a UserId-keyed map. An id equal to myUser.id
     * with no active entry gets a synthetic ACTIVE member built from myUser, which needs
     * myUser.msisdn to be non-null. Any other unmatched id is dropped, and the owner appears only
     * if famiAdminIds lists it.
     */
    fun famiAdminsAsActiveUsers(myUser: MyUser): List<RelationshipMember> {
        val iterator = activeMemberList().map { user -> UserId(user.user.id) to user }.toMap()

        return famiAdminIds.mapNotNull { value ->
            val member = iterator[value]
            member ?: if (myUser.id == value.value) RelationshipMember(
                RelationshipMemberPartial(
                    this.id,
                    myUser.msisdn!!, RelationshipMemberInterface.Status.ACTIVE
                ), User(myUser)
            ) else null
        }
    }

    fun getRelationshipMember(userId: UserId): RelationshipMember? {
        for (relationshipMember in mMemberList) {
            if (relationshipMember.user.id == userId.value) {
                return relationshipMember
            }
        }
        return null
    }

    /**
     * Resolves msisdn to a UserId, first via myUser and then via active members. A myUser match
     * with a null id falls through to the member search, and no match returns false.
     */
    fun isFamiAdmin(msisdn: Msisdn, myUser: MyUser): Boolean {
        if (myUser.msisdn == msisdn)
            myUser.id?.let { userId -> return isFamiAdmin(UserId(userId)) }

        activeMemberList().forEach { member ->
            if (member.user.msisdn == msisdn.value) {
                return isFamiAdmin(UserId(member.user.id))
            }
        }
        return false
    }


    fun isFamiAdmin(userId: UserId): Boolean {
        return isFamiOwner(userId)||famiAdminIds.find { it == userId } != null

    }

    fun isFamiOwner(userId: UserId?): Boolean {
        return userId != null && famiOwnerId == userId
    }

    fun isGroup(): Boolean {
        return type == Type.GROUP
    }

    enum class Type(val backendRepresentation: String) {
        INDIVIDUAL("individual"),
        GROUP("group");

        companion object
    }
}
