/*
 * Reads, prunes and writes the rows of relationship_member for one relationship. get maps each row
 * to a RelationshipMemberPartialRoom, resolving column indexes by name. deleteNotIn and saveMember
 * each compile a statement, bind it, run it inside runInTransaction and close it through use.
 * Every method asserts that it is not inside a suspending transaction before touching the
 * database.
 */
package app.data.dao

import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.appendPlaceholders
import androidx.room.util.query
import app.data.entity.RelationshipMemberPartialRoom
import com.prinora.data.helper.WolaMapsRoomDatabase
import com.prinora.domain.entity.RelationshipId
import com.prinora.domain.entity.RelationshipMember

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
            // getColumnIndexOrThrow throws when the column is absent, so a schema mismatch fails
            // here rather than reading the wrong column.
            val relationshipIdIndex = getColumnIndexOrThrow(cursor, "relationship_id")
            val msisdnIndex = getColumnIndexOrThrow(cursor, "msisdn")
            val statusIndex = getColumnIndexOrThrow(cursor, "status")
            // The list is presized from the cursor's row count. A relationship with no rows gives
            // an empty list.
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

    override fun deleteNotIn(relationshipId: RelationshipId, msisdns: List<String>) {
        val sql = StringBuilder("DELETE FROM relationship_member WHERE relationship_id = ? AND msisdn NOT IN (")
        // Two msisdns produce NOT IN (?,?). With an empty list the SQL becomes NOT IN (), which
        // SQLite treats as true, so every member of the relationship is deleted.
        appendPlaceholders(sql, msisdns.size)
        sql.append(")")
        database.assertNotSuspendingTransaction()
        val statement = database.compileStatement(sql.toString())
        statement.bindString(1, relationshipId.value)
        // Slot 1 holds the relationship id, so msisdns bind from slot 2: the first msisdn goes to
        // slot 2 and the second to slot 3.
        msisdns.forEachIndexed { index, msisdn -> statement.bindString(index + 2, msisdn) }
        statement.use { database.runInTransaction { statement.executeUpdateDelete() } }
    }

    override fun saveMember(member: RelationshipMember) {
        database.assertNotSuspendingTransaction()
        // OR REPLACE overwrites an existing row with the same relationship_id and msisdn (the
        // entity's primary key), so saving a known member updates its status.
        val statement = database.compileStatement("INSERT OR REPLACE INTO relationship_member (relationship_id, msisdn, status) VALUES (?, ?, ?)")
        statement.bindString(1, member.relationshipId.value)
        statement.bindString(2, member.user.msisdn)
        statement.bindString(3, member.status.status)
        statement.use { database.runInTransaction { statement.executeInsert() } }
    }
}
