/*
 * Room table with one msisdn and status per relationship_id, its key.
 */
package app.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class RelationshipStatusRoom(
    @PrimaryKey var relationship_id: String = "",
    var msisdn: String = "",
    var status: String = ""
) : RoomEntity
