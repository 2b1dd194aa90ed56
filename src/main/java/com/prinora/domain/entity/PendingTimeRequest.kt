/*
 * A pending time request from an owner.
 */
package com.prinora.domain.entity

class PendingTimeRequest(
    val id: String,
    val duration: Long?,
    val ownerId: String,
    val expired: Long?,
    val created: Long,
    ) : BaseEntity {

    /**
     * created plus duration; null when duration is null.
     */
    val finishTo: Long?
        get() = duration?.plus(created)
}
