/*
 * Reads and writes safe zones, their per-user entry and exit notification settings and their local
 * state in a Room SQLite database, using hand-written statements and cursor mapping. Each query is
 * acquired, bound, run and released in a finally block, and writes run inside database
 * transactions. Instance methods hand the multi-step upserts to companion functions that take the
 * dao, and those functions reach the insertion, update and delete adapters the dao holds as
 * fields. Saving a zone updates or inserts its row, then replaces the whole set of its
 * notification rows by deleting them and inserting the new ones. The local-state read runs two
 * full-table queries and joins them in memory by zone id.
 */
package app.data.dao

import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.appendPlaceholders
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import app.data.entity.LocationRoom
import app.data.entity.SafeZoneLocalStateRoom
import app.data.entity.SafeZoneNotificationsRoom
import app.data.entity.SafeZoneRoom
import com.prinora.data.helper.WolaMapsRoomDatabase
import com.prinora.domain.entity.RelationshipId
import com.prinora.domain.entity.SafeZone
import com.prinora.domain.entity.SafeZoneId
import com.prinora.domain.entity.SafeZoneLocalState
import com.prinora.domain.entity.SafeZoneNotifications
import com.prinora.domain.entity.SafeZoneWithLocalState
import java.util.concurrent.Callable

/**
 * Every adapter and shared statement below is built against the same database that is handed to
 * the SafeZoneStore base.
 */
class SafeZoneDao(
    val database: WolaMapsRoomDatabase
): SafeZoneStore(database) {

    /**
     * The outer transaction makes the zone row and its notification rows commit or roll back
     * together. On Android the runInTransaction calls inside upsertSafeZone nest inside it, and
     * only this outermost transaction commits.
     */
    override fun saveSafeZone(zone: SafeZone) {
        database.beginTransaction()
        try {
            upsertSafeZone(this, zone)
            // This line is reached only if the upsert returns normally. Any exception skips it, so
            // endTransaction rolls back every change the upsert made.
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    /**
     * Names sort case-insensitively, and ties fall to the higher id first. For example, rows ("b",
     * id 1), ("A", id 2) and ("a", id 3) come back as a(3), A(2), b(1).
     */
    override fun getAll(relationshipId: String): List<SafeZoneRoom> =
        zones("SELECT * FROM safe_zone WHERE relationship_id = ? ORDER BY name COLLATE NOCASE ASC, id DESC", relationshipId)

    /**
     * An unknown id yields an empty list, so firstOrNull gives null and no conversion runs.
     */
    override fun getSafeZone(safeZoneId: String): SafeZone? =
        zones("SELECT * FROM safe_zone WHERE id = ?", safeZoneId).firstOrNull()?.toSafeZone()

    /**
     * Returns 0 when the owner has no zones, because COUNT(*) on no rows yields 0.
     */
    override fun getSafeZoneCount(ownerId: String): Int = count("SELECT COUNT(*) FROM safe_zone WHERE owner = ?", ownerId)

    /**
     * A zone counts as active when any user has entry or exit alerts on for it. DISTINCT makes a
     * zone with three such users count once. The null argument means the statement gets no bind
     * slots.
     */
    override fun getActiveZoneCount(): Int =
        count("SELECT COUNT(DISTINCT safe_zone_id) FROM safe_zone_notifications WHERE entry = 1 OR `exit` = 1", null)

    /**
     * Returns the number of deleted rows: 0 for an unknown id and 1 when the row exists.
     */
    override fun deleteSafeZone(safeZoneId: String): Int {
        val statement = deleteSafeZoneStatement.acquire()
        statement.bindString(1, safeZoneId)
        database.beginTransaction()
        try {
            // The transaction is marked successful only after executeUpdateDelete returns, so the
            // returned count always belongs to a committed delete.
            return statement.executeUpdateDelete().also { database.setTransactionSuccessful() }
        } finally {
            database.endTransaction()
            // The statement is released after the transaction ends. This returns it to the shared
            // slot, so the next acquire can reuse the compiled statement.
            deleteSafeZoneStatement.release(statement)
        }
    }

    override fun upsertNotification(safeZoneNotifications: SafeZoneNotifications) = upsertNotification(this, safeZoneNotifications)

    override fun upsertLocalState(safeZoneLocalState: SafeZoneLocalState) = upsertLocalState(this, safeZoneLocalState)

    override fun getSafeZonesWithLocalState(): List<SafeZoneWithLocalState> = getSafeZonesWithLocalState(this)

    /**
     * The number of bind slots follows the argument. The SQL must therefore contain exactly one ?
     * when an argument is given and none when it is null. An empty cursor gives 0.
     */
    private fun count(sql: String, argument: String?): Int {
        val statement = RoomSQLiteQuery.acquire(sql, if (argument == null) 0 else 1)
        argument?.let { statement.bindString(1, it) }
        val cursor = query(database, statement, false, null)
        try {
            return if (cursor.moveToFirst()) cursor.getInt(0) else 0
        } finally {
            cursor.close()
            statement.release()
        }
    }

    /**
     * Maps each row of a one-argument SELECT on safe_zone to a SafeZoneRoom. It always builds a
     * center from the six location columns, including when they are null.
     */
    private fun zones(sql: String, argument: String): List<SafeZoneRoom> {
        val statement = RoomSQLiteQuery.acquire(sql, 1)
        statement.bindString(1, argument)
        // Room guard that stops this blocking query from running inside a coroutine-based
        // transaction.
        database.assertNotSuspendingTransaction()
        val cursor = query(database, statement, false, null)
        try {
            // The list is presized to the cursor's row count, so it never grows while rows are
            // added.
            val zones = ArrayList<SafeZoneRoom>(cursor.count)
            while (cursor.moveToNext()) {
                // The column index is looked up by name for every column on every row. A missing
                // column throws instead of reading a wrong index.
                fun column(name: String) = getColumnIndexOrThrow(cursor, name)
                val center = LocationRoom(
                    cursor.getDouble(column("latitude")), cursor.getDouble(column("longitude")),
                    cursor.getFloat(column("radius")), cursor.getDouble(column("altitude")),
                    cursor.getLong(column("location_update_at")), cursor.getFloat(column("speed"))
                )
                // Arguments are positional: id, relationship_id, owner, name, the center, then
                // zone_radius.
                zones.add(SafeZoneRoom(
                    cursor.getString(column("id")), cursor.getString(column("relationship_id")),
                    cursor.getString(column("owner")), cursor.getString(column("name")),
                    center, cursor.getInt(column("zone_radius"))
                ))
            }
            return zones
        } finally {
            cursor.close()
            statement.release()
        }
    }

    /**
     * Removes the relationship's zones whose ids are not in the given list, leaving only the
     * listed ones.
     */
    override fun deleteSafeZonesNotIn(relationshipId: RelationshipId, ids: List<SafeZoneId>) {
        val sql = StringBuilder("DELETE FROM safe_zone WHERE relationship_id = ? AND id NOT IN (")
        // Adds one placeholder per id. For example, ids [a, b] give "NOT IN (?,?)".
        appendPlaceholders(sql, ids.size)
        sql.append(")")
        database.assertNotSuspendingTransaction()
        val statement = database.compileStatement(sql.toString())
        statement.bindString(1, relationshipId.value)
        // Slot 1 holds the relationship id, so the ids start at slot 2. For ids [a, b], a binds to
        // 2 and b binds to 3, which is index + 2.
        ids.forEachIndexed { index, id -> statement.bindString(index + 2, id.value) }
        // use closes the compiled statement once the transactional delete finishes, whether it
        // succeeds or throws.
        statement.use { database.runInTransaction { statement.executeUpdateDelete() } }
    }

    /**
     * Returns every user's notification row for one zone. The integer entry and exit columns read
     * as true when nonzero.
     */
    override fun getNotifications(safeZoneId: String?): List<SafeZoneNotificationsRoom> {
        val statement = RoomSQLiteQuery.acquire("SELECT * FROM safe_zone_notifications WHERE safe_zone_id = ?", 1)
        if (safeZoneId == null) statement.bindNull(1) else statement.bindString(1, safeZoneId)
        database.assertNotSuspendingTransaction()
        val cursor = query(database, statement, false, null)
        try {
            val rows = ArrayList<SafeZoneNotificationsRoom>(cursor.count)
            while (cursor.moveToNext()) {
                rows.add(SafeZoneNotificationsRoom(
                    cursor.getString(getColumnIndexOrThrow(cursor, "safe_zone_id")),
                    cursor.getString(getColumnIndexOrThrow(cursor, "user_id")),
                    cursor.getInt(getColumnIndexOrThrow(cursor, "entry")) != 0,
                    cursor.getInt(getColumnIndexOrThrow(cursor, "exit")) != 0
                ))
            }
            return rows
        } finally {
            cursor.close()
            statement.release()
        }
    }

    /**
     * The VALUES placeholders follow the column list, so bind indexes 1 to 11 must keep that
     * order. With OR ABORT, a duplicate id fails the insert, which the upserts avoid by trying an
     * update first.
     */
    val safeZoneInsertionAdapter = object : EntityInsertionAdapter<SafeZoneRoom>(database) {
        override fun createQuery(): String = "INSERT OR ABORT INTO `safe_zone` (`id`,`relationship_id`,`owner`,`name`,`zone_radius`,`latitude`,`longitude`,`radius`,`altitude`,`location_update_at`,`speed`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

        override fun bind(statement: SupportSQLiteStatement, value: SafeZoneRoom) {
            statement.bindStringOrNull(1, value.rowId)
            statement.bindStringOrNull(2, value.relationshipId)
            statement.bindStringOrNull(3, value.owner)
            statement.bindStringOrNull(4, value.name)
            // The zone's own integer radius goes to zone_radius. Slot 8 holds the float radius of
            // the embedded location, which is a separate value.
            statement.bindLong(5, value.radius.toLong())
            val location = value.center
            // A null center writes NULL into all six location columns. getSafeZonesWithLocalState
            // reads that all-null pattern back as an absent center.
            if (location != null) {
                statement.bindDouble(6, location.latitude)
                statement.bindDouble(7, location.longitude)
                statement.bindDouble(8, location.radius.toDouble())
                statement.bindDouble(9, location.altitude)
                statement.bindLong(10, location.locationUpdatedAt)
                statement.bindDouble(11, location.speed.toDouble())
            } else {
                statement.bindNull(6)
                statement.bindNull(7)
                statement.bindNull(8)
                statement.bindNull(9)
                statement.bindNull(10)
                statement.bindNull(11)
            }
        }
    }

    /**
     * The row id is the safe zone id, because getSafeZonesWithLocalState matches state rows to
     * zones by it. kind_int holds the code and kind_name holds the name.
     */
    val localStateInsertionAdapter = object : EntityInsertionAdapter<SafeZoneLocalStateRoom>(database) {
        override fun createQuery(): String = "INSERT OR ABORT INTO `safe_zone_local_state` (`id`,`kind_int`,`kind_name`) VALUES (?,?,?)"

        override fun bind(statement: SupportSQLiteStatement, value: SafeZoneLocalStateRoom) {
            statement.bindStringOrNull(1, value.id)
            statement.bindLong(2, value.stateCode.toLong())
            statement.bindStringOrNull(3, value.stateName)
        }
    }

    /**
     * Booleans are stored as 1 or 0. This matches the read side's != 0 test and the = 1 filter in
     * getActiveZoneCount.
     */
    val notificationInsertionAdapter = object : EntityInsertionAdapter<SafeZoneNotificationsRoom>(database) {
        override fun createQuery(): String = "INSERT OR ABORT INTO `safe_zone_notifications` (`safe_zone_id`,`user_id`,`entry`,`exit`) VALUES (?,?,?,?)"

        override fun bind(statement: SupportSQLiteStatement, value: SafeZoneNotificationsRoom) {
            statement.bindStringOrNull(1, value.safeZoneId)
            statement.bindStringOrNull(2, value.userId)
            // true binds 1 and false binds 0.
            statement.bindLong(3, if(value.entry) 1L else 0L)
            statement.bindLong(4, if(value.exit) 1L else 0L)
        }
    }


    /**
     * Sets every column, including id, and binds rowId again at slot 12 for the WHERE clause, so
     * the row keeps its own id. handle returns the number of changed rows, which is 0 when no row
     * has that id.
     */
    val safeZoneUpdateAdapter = object : EntityDeletionOrUpdateAdapter<SafeZoneRoom>(database) {
        override fun createQuery(): String = "UPDATE OR ABORT `safe_zone` SET `id` = ?,`relationship_id` = ?,`owner` = ?,`name` = ?,`zone_radius` = ?,`latitude` = ?,`longitude` = ?,`radius` = ?,`altitude` = ?,`location_update_at` = ?,`speed` = ? WHERE `id` = ?"

        override fun bind(statement: SupportSQLiteStatement, value: SafeZoneRoom) {
            statement.bindStringOrNull(1, value.rowId)
            statement.bindStringOrNull(2, value.relationshipId)
            statement.bindStringOrNull(3, value.owner)
            statement.bindStringOrNull(4, value.name)
            statement.bindLong(5, value.radius.toLong())
            val location = value.center
            if (location != null) {
                statement.bindDouble(6, location.latitude)
                statement.bindDouble(7, location.longitude)
                statement.bindDouble(8, location.radius.toDouble())
                statement.bindDouble(9, location.altitude)
                statement.bindLong(10, location.locationUpdatedAt)
                statement.bindDouble(11, location.speed.toDouble())
            } else {
                statement.bindNull(6)
                statement.bindNull(7)
                statement.bindNull(8)
                statement.bindNull(9)
                statement.bindNull(10)
                statement.bindNull(11)
            }
            // The WHERE id takes the same value as slot 1, so an update never moves a row to
            // another id.
            statement.bindStringOrNull(12, value.rowId)
        }
    }

    /**
     * Same pattern as the zone update, with the id bound twice: at 1 as the new value and at 4 to
     * match the row.
     */
    val localStateUpdateAdapter = object : EntityDeletionOrUpdateAdapter<SafeZoneLocalStateRoom>(database) {
        override fun createQuery(): String = "UPDATE OR ABORT `safe_zone_local_state` SET `id` = ?,`kind_int` = ?,`kind_name` = ? WHERE `id` = ?"

        override fun bind(statement: SupportSQLiteStatement, value: SafeZoneLocalStateRoom) {
            statement.bindStringOrNull(1, value.id)
            statement.bindLong(2, value.stateCode.toLong())
            statement.bindStringOrNull(3, value.stateName)
            statement.bindStringOrNull(4, value.id)
        }
    }

    /**
     * A notification row is identified by the pair (safe_zone_id, user_id), bound at 5 and 6, so
     * each zone and user pair has one row to update.
     */
    val notificationUpdateAdapter = object : EntityDeletionOrUpdateAdapter<SafeZoneNotificationsRoom>(database) {
        override fun createQuery(): String = "UPDATE OR ABORT `safe_zone_notifications` SET `safe_zone_id` = ?,`user_id` = ?,`entry` = ?,`exit` = ? WHERE `safe_zone_id` = ? AND `user_id` = ?"

        override fun bind(statement: SupportSQLiteStatement, value: SafeZoneNotificationsRoom) {
            statement.bindStringOrNull(1, value.safeZoneId)
            statement.bindStringOrNull(2, value.userId)
            statement.bindLong(3, if(value.entry) 1L else 0L)
            statement.bindLong(4, if(value.exit) 1L else 0L)
            statement.bindStringOrNull(5, value.safeZoneId)
            statement.bindStringOrNull(6, value.userId)
        }
    }

    /**
     * A SharedSQLiteStatement compiles its query once and hands out that statement while it is
     * free. Each acquire must be paired with a release.
     */
    val deleteSafeZoneStatement =
        object : SharedSQLiteStatement(database) {
            override fun createQuery(): String = """
            DELETE FROM safe_zone
            WHERE id = ?
        """
        }

    /**
     * upsertSafeZone uses this to clear all of a zone's notification rows before it inserts the
     * new set.
     */
    val deleteNotificationsStatement =
        object : SharedSQLiteStatement(database) {
            override fun createQuery(): String = """
            DELETE FROM safe_zone_notifications
            WHERE safe_zone_id = ?
        """
        }

    companion object {

        @JvmStatic
        fun getSafeZonesWithLocalState(dao: SafeZoneDao): List<SafeZoneWithLocalState> {
            // Loads every zone across all relationships, with the same ordering as getAll.
            val zonesQuery = RoomSQLiteQuery.acquire("\n            SELECT * FROM safe_zone ORDER BY name COLLATE NOCASE ASC, id DESC\n        ", 0)
            dao.database.assertNotSuspendingTransaction()
            val zonesCursor = query(dao.database, zonesQuery, false, null)
            val zones: ArrayList<SafeZoneRoom>
            try {
                // Column indexes are resolved once before the loop, not on each row.
                val idIndex = getColumnIndexOrThrow(zonesCursor, "id")
                val relationshipIdIndex = getColumnIndexOrThrow(zonesCursor, "relationship_id")
                val ownerIndex = getColumnIndexOrThrow(zonesCursor, "owner")
                val nameIndex = getColumnIndexOrThrow(zonesCursor, "name")
                val zoneRadiusIndex = getColumnIndexOrThrow(zonesCursor, "zone_radius")
                val latitudeIndex = getColumnIndexOrThrow(zonesCursor, "latitude")
                val longitudeIndex = getColumnIndexOrThrow(zonesCursor, "longitude")
                val radiusIndex = getColumnIndexOrThrow(zonesCursor, "radius")
                val altitudeIndex = getColumnIndexOrThrow(zonesCursor, "altitude")
                val updatedAtIndex = getColumnIndexOrThrow(zonesCursor, "location_update_at")
                val speedIndex = getColumnIndexOrThrow(zonesCursor, "speed")
                zones = ArrayList(zonesCursor.count)
                while (zonesCursor.moveToNext()) {
                    val rowId = zonesCursor.getString(idIndex)
                    val relationshipId = zonesCursor.getString(relationshipIdIndex)
                    val owner = zonesCursor.getString(ownerIndex)
                    val name = zonesCursor.getString(nameIndex)
                    val zoneRadius = zonesCursor.getInt(zoneRadiusIndex)
                    // The embedded location is absent only when all of its columns are null
                    val center = if (zonesCursor.isNull(latitudeIndex) && zonesCursor.isNull(longitudeIndex)
                        && zonesCursor.isNull(radiusIndex) && zonesCursor.isNull(altitudeIndex)
                        && zonesCursor.isNull(updatedAtIndex) && zonesCursor.isNull(speedIndex)) {
                        null
                    } else {
                        LocationRoom(
                            zonesCursor.getDouble(latitudeIndex),
                            zonesCursor.getDouble(longitudeIndex),
                            zonesCursor.getFloat(radiusIndex),
                            zonesCursor.getDouble(altitudeIndex),
                            zonesCursor.getLong(updatedAtIndex),
                            zonesCursor.getFloat(speedIndex)
                        )
                    }
                    zones.add(SafeZoneRoom(
                        rowId = rowId,
                        relationshipId = relationshipId,
                        owner = owner,
                        name = name,
                        center = center!!,
                        radius = zoneRadius
                    ))
                }
            } finally {
                zonesCursor.close()
                zonesQuery.release()
            }
            // with(dao) puts the dao in scope as receiver so toSafeZone can be called on each row.
            val safeZones = zones.map { with(dao) { it.toSafeZone() } }

            // Loads the whole local-state table, with no filter, to be matched to zones in memory.
            val statesQuery = RoomSQLiteQuery.acquire("\n            SELECT * FROM safe_zone_local_state ORDER BY id DESC\n        ", 0)
            dao.database.assertNotSuspendingTransaction()
            val statesCursor = query(dao.database, statesQuery, false, null)
            val states: ArrayList<SafeZoneLocalStateRoom>
            try {
                val idIndex = getColumnIndexOrThrow(statesCursor, "id")
                val kindIntIndex = getColumnIndexOrThrow(statesCursor, "kind_int")
                val kindNameIndex = getColumnIndexOrThrow(statesCursor, "kind_name")
                states = ArrayList(statesCursor.count)
                while (statesCursor.moveToNext()) {
                    val safeZoneId = statesCursor.getString(idIndex)
                    val stateCode = statesCursor.getInt(kindIntIndex)
                    val stateName = statesCursor.getString(kindNameIndex)
                    states.add(SafeZoneLocalStateRoom(safeZoneId, stateCode, stateName))
                }
            } finally {
                statesCursor.close()
                statesQuery.release()
            }
            // Maps each zone id to its kind_int. A zone with no state row looks up null and ends
            // up Unknown.
            val statesById = HashMap<String?, Int>(states.size)
            for (state in states) {
                statesById[state.id] = state.stateCode
            }

            // Keeps the zone order from the first query. For example, a zone whose state row holds
            // kind_int 3 becomes Inside, while code 7 or a missing row gives Unknown.
            return safeZones.map { zone ->
                // kind_int codes as stored in safe_zone_local_state
                val kind = when (statesById[zone.safeZoneId.value]) {
                    1 -> SafeZoneLocalState.Kind.SendingInside
                    2 -> SafeZoneLocalState.Kind.SendingOutside
                    3 -> SafeZoneLocalState.Kind.Inside
                    4 -> SafeZoneLocalState.Kind.Outside
                    else -> SafeZoneLocalState.Kind.Unknown
                }
                SafeZoneWithLocalState(zone, kind)
            }
        }

        @JvmStatic
        fun upsertSafeZone(dao: SafeZoneDao, safeZone: SafeZone) {
            // Converts the domain zone into its row form. The center goes through the LocationRoom
            // constructor that takes the domain location.
            val room = SafeZoneRoom(
                rowId = safeZone.safeZoneId.value,
                relationshipId = safeZone.relationshipId.value,
                owner = safeZone.owner.value,
                name = safeZone.name.string,
                center = safeZone.center.let(::LocationRoom),
                radius = safeZone.radius.value
            )
            // Update first; insert only when no existing row was updated
            dao.database.assertNotSuspendingTransaction()
            // handle returns the number of rows updated. Any count other than 1 falls through to
            // an insert, and a negative row id from that insert is treated as failure.
            val existingRows = dao.database.runInTransaction(Callable { dao.safeZoneUpdateAdapter.handle(room) })
            if (existingRows != 1) {
                dao.database.assertNotSuspendingTransaction()
                val newId = dao.database.runInTransaction(Callable { dao.safeZoneInsertionAdapter.insertAndReturnId(room) })
                if (newId < 0) throw Exception("Error saving $safeZone")
            }

            // Once the zone row exists, its notification settings are replaced as a whole set, not
            // merged.
            val safeZoneId = safeZone.safeZoneId.value
            val notificationSettings = safeZone.notificationSettings
            dao.database.assertNotSuspendingTransaction()
            // The delete runs in its own transaction. Under saveSafeZone that transaction nests,
            // so a later failure still undoes the delete.
            val deleteStatement = dao.deleteNotificationsStatement.acquire()
            deleteStatement.bindStringOrNull(1, safeZoneId)
            dao.database.beginTransaction()
            try {
                deleteStatement.executeUpdateDelete()
                dao.database.setTransactionSuccessful()
            } finally {
                dao.database.endTransaction()
                dao.deleteNotificationsStatement.release(deleteStatement)
            }

            // Each setting must convert to a row with this zone's id. A mismatch throws before any
            // insert, and under saveSafeZone the throw rolls back the delete and the zone write.
            notificationSettings
                .map(::SafeZoneNotificationsRoom)
                .toTypedArray()
                .forEach {
                    if (safeZoneId != it.safeZoneId) {
                        throw IllegalArgumentException("Bad conversion? ${SafeZoneId(safeZoneId)} -> $it")
                    }
                }
            // The settings are converted again for the insert. An empty set of settings leaves the
            // zone with no notification rows.
            val rooms = notificationSettings
                .map(::SafeZoneNotificationsRoom)
                .toTypedArray()
            dao.database.assertNotSuspendingTransaction()
            // Inserts every row of the array inside one transaction. A duplicate (zone, user) pair
            // aborts because of OR ABORT.
            dao.database.runInTransaction(Runnable { dao.notificationInsertionAdapter.insert(rooms) })
        }

        @JvmStatic
        fun upsertNotification(dao: SafeZoneDao, safeZoneNotifications: SafeZoneNotifications) {
            // Updates the row for this (zone, user) pair, or inserts it when no row was changed.
            val room = SafeZoneNotificationsRoom(safeZoneNotifications)
            dao.database.assertNotSuspendingTransaction()
            val existingRows = dao.database.runInTransaction(Callable { dao.notificationUpdateAdapter.handle(room) })
            if (existingRows != 1) {
                dao.database.assertNotSuspendingTransaction()
                val newId = dao.database.runInTransaction(Callable { dao.notificationInsertionAdapter.insertAndReturnId(room) })
                if (newId < 0) throw Exception("Error saving $safeZoneNotifications")
            }
        }

        @JvmStatic
        fun upsertLocalState(dao: SafeZoneDao, safeZoneLocalState: SafeZoneLocalState) {
            // Updates the zone's state row by id, or inserts it when none exists.
            // getSafeZonesWithLocalState then reports the new kind.
            val room = SafeZoneLocalStateRoom(safeZoneLocalState)
            dao.database.assertNotSuspendingTransaction()
            val existingRows = dao.database.runInTransaction(Callable { dao.localStateUpdateAdapter.handle(room) })
            if (existingRows != 1) {
                dao.database.assertNotSuspendingTransaction()
                val newId = dao.database.runInTransaction(Callable { dao.localStateInsertionAdapter.insertAndReturnId(room) })
                if (newId < 0) throw Exception("Error saving $safeZoneLocalState")
            }
        }
    }

}

/**
 * Binds SQL NULL for a null string, because bindString takes only a non-null value. Indexes are
 * 1-based, as in every bind call above.
 */
private fun SupportSQLiteStatement.bindStringOrNull(index: Int, value: String?) {
    if (value == null) {
        bindNull(index)
    } else {
        bindString(index, value)
    }
}
