/*
 * Holds a live session without owner details; status and expired can change later, while ownerId
 * keeps the getter name getOwnerId for Java.
 */
package com.prinora.domain.entity

open class LiveRelationshipPartial(
    val id: String,
    @get:JvmName("getOwnerId")
    val ownerId: UserId,
    var status: String,
    val started: Long,
    var expired: Long,
    val stopped: Long?,
    val token: String
) : BaseEntity
