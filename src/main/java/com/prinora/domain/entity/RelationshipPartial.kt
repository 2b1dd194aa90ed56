/*
 * Open base holding core relationship fields; Relationship extends it.
 */
package com.prinora.domain.entity

import app.core2.SimpleString
import app.util.toSimpleString

open class RelationshipPartial(
    @get:JvmName("getId")
    val id: RelationshipId,
    val type: Relationship.Type,
    var wola: Wola? = null,
    val name: String? = null,
    var haveActivity: Boolean,
    val lastActivity: Long?,

    var meetingPoint: MeetingPoint?,
    var groupPhoto: String? = null,
    var lastPhotoThumbnailUrl: String? = null,
    val famiOwnerId: UserId?,

    ) : BaseEntity {

    /**
     * Lazy and cached after first read: null if name or its toSimpleString result is null, else
     * wrapped via SimpleString.of.
     */
    val simpleName: SimpleString? by lazy {
        name?.toSimpleString()?.let(SimpleString::of)
    }

    /**
     * Lists only five fields.
     */
    override fun toString(): String {
        return "RelationshipPartial($id, type=$type, name=$name, famiOwnerId=$famiOwnerId, wola=$wola)"
    }
}
