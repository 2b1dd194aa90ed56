package app.data.dao

import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import app.data.entity.RelationshipMemberPartialRoom
import com.prinora.data.helper.WolaMapsRoomDatabase

/**
 * Reads the member rows of a relationship from relationship_member.
 */
class RelationshipAdminDaoImpl(private val database: WolaMapsRoomDatabase) : RelationshipStore(database) {

    override fun get(relationshipId: String): List<RelationshipMemberPartialRoom> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM relationship_member WHERE relationship_id = ?", 1)
        query.bindString(1, relationshipId)
        database.assertNotSuspendingTransaction()
        val cursor = query(database, query, false, null)
        try {
            val relationshipIdIndex = getColumnIndexOrThrow(cursor, "relationship_id")
            val msisdnIndex = getColumnIndexOrThrow(cursor, "msisdn")
            val statusIndex = getColumnIndexOrThrow(cursor, "status")
            val result = ArrayList<RelationshipMemberPartialRoom>(cursor.count)
            while (cursor.moveToNext()) {
                result.add(RelationshipMemberPartialRoom(cursor.getString(relationshipIdIndex),
                    cursor.getString(msisdnIndex), cursor.getString(statusIndex)))
            }
            return result
        } finally {
            cursor.close()
            query.release()
        }
    }
}
