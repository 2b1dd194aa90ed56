/*
 * Member contract: exposes a User, compares members, and lists Status values with lowercase
 * strings.
 */
package com.prinora.domain.entity

interface RelationshipMemberInterface : BaseEntity, Comparable<RelationshipMemberInterface> {
    val user: User

    enum class Status(val status: String) {
        ACTIVE("active"),
        EXPELLED("expelled"),
        DELETED("deleted");

        companion object
    }
}
