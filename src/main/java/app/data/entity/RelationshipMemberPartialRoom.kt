package app.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import com.prinora.domain.entity.Msisdn
import com.prinora.domain.entity.RelationshipId
import com.prinora.domain.entity.RelationshipMemberInterface
import com.prinora.domain.entity.RelationshipMemberPartial

/**
 * One row of relationship_member: a member known by msisdn, its status stored in the lowercase form
 * that RelationshipMemberInterface.Status carries.
 */
@Entity(tableName = "relationship_member", primaryKeys = ["relationship_id", "msisdn"])
class RelationshipMemberPartialRoom(
    @ColumnInfo(name = "relationship_id") val relationshipId: String,
    val msisdn: String,
    val status: String,
) : RoomEntity {

    fun toPartial() = RelationshipMemberPartial(
        RelationshipId(relationshipId),
        Msisdn(msisdn),
        RelationshipMemberInterface.Status.values().first { it.status == status }
    )
}
