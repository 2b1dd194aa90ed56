/*
 * Room table linking a msisdn to a relationship id, with the pair as its key.
 */
package app.data.entity

import androidx.room.Entity

@Entity(primaryKeys = ["msisdn", "relationship_id"])
class ContactRelationshipRoom(
    @JvmField var msisdn: String = "",
    @JvmField var relationshipId: String = ""
    ) : RoomEntity
