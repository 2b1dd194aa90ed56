/*
 * Holds the state of one Wola, either individual or group: its timing fields, the caller's member
 * status, a pending time request and the member list. The end time is derived from start plus
 * duration. Equality and hashing cover every constructor field, so changing a mutable field
 * changes both.
 */
package com.prinora.domain.entity

class Wola(
    val id: String, var isActive: Boolean,
    var groupName: String? = null,
    val created: Long? = null,
    var modified: Long? = created,
    var duration: Long? = null,
    var started: Long? = null,
    var expired: Long? = null,
    var myStatus: WolaMember.Status,
    var pendingTimeRequest: PendingTimeRequest? = null,
    var memberList: MutableList<WolaMember> = mutableListOf(),
    var groupImage: String? = null
) : BaseEntity {

    /**
     * A Wola is a group exactly when it has a group name, even an empty one.
     */
    val isGroup
        get() = groupName != null

    val finishTo: Long?
        get() {
            // Null unless both start and duration are set; for example, started 1000 and duration
            // 500 give 1500.
            return if (started != null && duration != null) {
                started!! + duration!!
            } else null
        }

    override fun toString(): String {
        return "Wola(id=$id, isActive=$isActive, groupName=$groupName, " +
            "created=$created, modified=$modified, duration=$duration, " +
            "started=$started, expired=$expired, myStatus=$myStatus, " +
            "pendingTimeRequest=$pendingTimeRequest, memberList=$memberList, groupImage=$groupImage)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Wola) return false

        // Compares all twelve fields; memberList uses list equality, so member order matters.
        return id == other.id &&
            isActive == other.isActive && groupName == other.groupName &&
            created == other.created && modified == other.modified &&
            duration == other.duration && started == other.started && expired == other.expired &&
            myStatus == other.myStatus && pendingTimeRequest == other.pendingTimeRequest &&
            memberList == other.memberList && groupImage == other.groupImage
    }

    override fun hashCode(): Int {
        // Combines the same fields as equals using the usual multiplier of 31, with nulls adding
        // 0, so equal Wolas hash equally.
        var result = id.hashCode()
        result = 31 * result + (if (isActive) 1 else 0)
        result = 31 * result + (groupName?.hashCode() ?: 0)
        result = 31 * result + (created?.hashCode() ?: 0)
        result = 31 * result + (modified?.hashCode() ?: 0)
        result = 31 * result + (duration?.hashCode() ?: 0)
        result = 31 * result + (started?.hashCode() ?: 0)
        result = 31 * result + (expired?.hashCode() ?: 0)
        result = 31 * result + myStatus.hashCode()
        result = 31 * result + (pendingTimeRequest?.hashCode() ?: 0)
        result = 31 * result + memberList.hashCode()
        result = 31 * result + (groupImage?.hashCode() ?: 0)
        return result
    }
}
