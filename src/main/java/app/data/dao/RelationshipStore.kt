package app.data.dao

import androidx.room.Query
import app.data.entity.RelationshipMemberPartialRoom
import com.prinora.data.helper.WolaMapsRoomDatabase
import com.prinora.domain.entity.RelationshipId
import com.prinora.domain.entity.RelationshipMember

abstract class RelationshipStore(wolaMapsRoomDatabase: WolaMapsRoomDatabase) {
    val userDao = wolaMapsRoomDatabase.getContactDao()

    /**
     * Returns an empty list when the relationship has no member rows.
     */
    @Query("SELECT * FROM relationship_member WHERE relationship_id = ?")
    abstract fun get(relationshipId: String): List<RelationshipMemberPartialRoom>

    /** Deletes the member rows of the relationship whose msisdn is not in [msisdns]. */
    abstract fun deleteNotIn(relationshipId: RelationshipId, msisdns: List<String>)

    /** Writes the member row, replacing the stored one of the same relationship and msisdn. */
    abstract fun saveMember(member: RelationshipMember)
}
