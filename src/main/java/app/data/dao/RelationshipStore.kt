package app.data.dao

import androidx.room.Query
import app.data.entity.RelationshipMemberPartialRoom
import com.prinora.data.helper.WolaMapsRoomDatabase

abstract class RelationshipStore(wolaMapsRoomDatabase: WolaMapsRoomDatabase) {
    val userDao = wolaMapsRoomDatabase.getContactDao()

    /**
     * Returns an empty list when the relationship has no member rows.
     */
    @Query("SELECT * FROM relationship_member WHERE relationship_id = ?")
    abstract fun get(relationshipId: String): List<RelationshipMemberPartialRoom>
}
