/*
 * Pairs a user with their roles in a group, and orders group users the same way their users are
 * ordered.
 */
package com.prinora.domain.entity

class GroupUser(
        val data: User,
        val isOwner: Boolean = false,
        @JvmField
        val isAdmin: Boolean = false
) : Comparable<GroupUser>, BaseEntity {
    override fun compareTo(other: GroupUser): Int {
        return data.compareTo(other.data)
    }

    override fun toString(): String {
        return "GroupUser(isOwner=$isOwner, isAdmin=$isAdmin, data=$data)"
    }

    /**
     * Derives roles from the relationship: the owner gets isOwner and isAdmin both true, a listed
     * admin only isAdmin, and anyone else neither.
     */
    constructor(user: User, relationship: Relationship) : this(
            user,
            UserId(user.id) == relationship.famiOwnerId,
            UserId(user.id) == relationship.famiOwnerId || UserId(user.id) in relationship.famiAdminIds
    )
}
