/*
 * Reads and writes the relationship table through Room's low-level adapters and cursors, mapping
 * each row to and from MessageRoom, whose fields hold the relationship columns (messageId as id,
 * body as name, title as wola_id, pinned as have_activity, expiresAt as last_activity, extra as
 * last_photo, reference as owner). A save goes through the instance saveRelationship, which opens
 * a transaction and calls the companion saveRelationship; that one upserts the row and then syncs
 * users, wola, safe zones, user links, members and admins through the other DAOs reached from dao.
 * replaceRelationships deletes every relationship missing from the given list before saving each
 * one in turn. The list readers return rows ordered by last_activity and then by case-insensitive
 * name, and convert them with toRelationship. The adapters and shared statements are built once in
 * init and reused by every call.
 */
package app.data.dao

import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.query
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.db.SupportSQLiteStatement
import app.data.entity.ContactRelationshipRoom
import app.data.entity.LocationRoom
import app.data.entity.MeetingPointRoom
import app.data.entity.MessageRoom
import app.data.entity.RelationshipAdminRoom
import com.prinora.data.helper.WolaMapsRoomDatabase
import com.prinora.domain.DatabaseSafeZonesReplaced
import com.prinora.domain.entity.Relationship
import java.util.ArrayList
import java.util.Locale

/**
 * Each call here asserts it is not inside a suspending transaction, so all of them are blocking
 * and meant for a background thread. Collaborating DAOs such as userDao, wolaDao and memberStore
 * are reached as properties of the dao rather than declared in this class.
 */
class RelationshipDao(val database: WolaMapsRoomDatabase) : RelationshipRepository(database) {
    /**
     * Writes a full row with INSERT OR ABORT; insertAndReturnId yields the new row id, and the
     * save path treats a negative value as failure.
     */
    val insertionAdapter: EntityInsertionAdapter<MessageRoom>
    /**
     * Rewrites every column of the row whose id matches; handle returns the number of rows
     * changed, which is 0 when no row has that id, and the save path uses that 0 to fall back to
     * an insert.
     */
    val updateAdapter: EntityDeletionOrUpdateAdapter<MessageRoom>
    /**
     * A SharedSQLiteStatement keeps one compiled statement for reuse; callers must acquire it,
     * bind it and release it, which runStatement does.
     */
    val deleteStatement: SharedSQLiteStatement
    /**
     * Sets last_activity only when the new value is later than the stored one or the stored one is
     * NULL, so the value never moves backward.
     */
    val updateLastActivityStatement: SharedSQLiteStatement

    companion object {
        /**
         * Expects to run inside the transaction opened by the instance saveRelationship. The begin
         * and end calls below then nest inside it, so nothing commits until the outer transaction
         * ends, and any exception thrown here rolls back every step of the save.
         */
        @JvmStatic
        fun saveRelationship(dao: RelationshipDao, relationship: Relationship) {
            // Runs the body with relationshipMapper as receiver, so its members resolve without
            // qualification.
            with (dao.relationshipMapper) {
                // The type is uppercased with Locale.US, so a value such as "group" is stored as
                // "GROUP" and matches the type = 'GROUP' and type = 'INDIVIDUAL' filters in the
                // queries below; a fixed locale avoids locale-specific case rules changing letters
                // such as i.
                val messageRoom = MessageRoom(
                    messageId = relationship.id.value,
                    type = relationship.type.backendRepresentation.uppercase(Locale.US),
                    body = relationship.name,
                    thumbnail = relationship.groupPhoto,
                    title = relationship.wola?.id,
                    pinned = relationship.haveActivity,
                    expiresAt = relationship.lastActivity,
                    meetingPoint = relationship.meetingPoint?.let {
                        // Built only when the relationship has a meeting point; when it has none,
                        // the bind code writes NULL into all eight meeting point columns.
                        MeetingPointRoom(
                            googlePlaceId = it.placeId.value,
                            meetingPlaceLabel = it.name.short.string,
                            location = LocationRoom(it.location)
                        )
                    },
                    extra = relationship.lastPhotoThumbnailUrl,
                    reference = relationship.famiOwnerId?.value
                )

                // Read before anything is written, so the stored last_activity can still be
                // compared with the incoming one.
                val oldMessage = dao.findPartialById(relationship.id.value)

                // Every member's user is saved, inactive ones too; only active members get link
                // and member rows further down.
                for (member in relationship.mMemberList) {
                    dao.userDao.saveUser(member.user)
                }

                // A stored or incoming null counts as 0. Example: stored 500 and incoming 300 keep
                // 500; stored null and incoming 300 keep 300.
                val oldExpiresAt = oldMessage?.expiresAt ?: 0L
                if (oldExpiresAt > (messageRoom.expiresAt ?: 0L)) {
                    messageRoom.expiresAt = oldExpiresAt
                }

                // Only runs when the relationship carries a wola; its timestamps can push
                // last_activity further forward.
                relationship.wola?.let {
                    dao.wolaDao.apply {
                        save(relationship.id.value, it)
                    }

                    // The later of the pending request creation and the wola start wins, if newer than the stored value
                    val pendingCreated = it.pendingTimeRequest?.created ?: 0L
                    val started = it.started ?: 0L
                    // Example: pending request created at 700, wola started at 600, current value
                    // 650 gives 700. When both timestamps are equal, neither branch runs and the
                    // value is left unchanged.
                    if (pendingCreated > started && pendingCreated > (messageRoom.expiresAt ?: 0L)) {
                        messageRoom.expiresAt = pendingCreated
                    } else if (started > pendingCreated && started > (messageRoom.expiresAt ?: 0L)) {
                        messageRoom.expiresAt = started
                    }
                }

                // Update the existing row first, insert only when no row was updated
                dao.database.assertNotSuspendingTransaction()
                // The transaction is marked successful only after handle returns, so an exception
                // leaves it unmarked and endTransaction rolls it back.
                dao.database.beginTransaction()
                val updated = try {
                    dao.updateAdapter.handle(messageRoom).also {
                        dao.database.setTransactionSuccessful()
                    }
                } finally {
                    dao.database.endTransaction()
                }
                // A count of 0 means no row has this id yet, so the same object is inserted
                // instead.
                if (updated != 1) {
                    dao.database.assertNotSuspendingTransaction()
                    dao.database.beginTransaction()
                    val insertedId = try {
                        dao.insertionAdapter.insertAndReturnId(messageRoom).also {
                            dao.database.setTransactionSuccessful()
                        }
                    } finally {
                        dao.database.endTransaction()
                    }
                    // Throwing here also leaves the outer transaction unmarked, so the whole save
                    // rolls back.
                    if (insertedId < 0) {
                        throw Exception("Error saving $messageRoom")
                    }
                }


                // Stored safe zones missing from the new list are deleted first, then each current
                // one is saved, then a DatabaseSafeZonesReplaced event carrying the full list is
                // registered under its class's simple name.
                dao.safeZoneStore.apply {
                    deleteSafeZonesNotIn(relationship.id, relationship.safeZones.map { it.safeZoneId })
                    relationship.safeZones.forEach {
                        saveSafeZone(it)
                    }
                    zoneMapper.register(DatabaseSafeZonesReplaced::class.java.simpleName, DatabaseSafeZonesReplaced(relationship.id.value, relationship.safeZones))
                }

                // Links, member rows and the member cleanup all work from this same active list.
                val active = relationship.activeMemberList()
                active.forEach { member ->
                    val contactRelationship = ContactRelationshipRoom(member.user.msisdn, relationship.id.value)
                    dao.userRelationshipDao.let {
                        // Update-then-insert upsert: an update count other than 1 leads to an
                        // insert, and a negative insert result throws and aborts the whole save.
                        if (it.update(contactRelationship) != 1) {
                            if (it.insert(contactRelationship) < 0) {
                                throw Exception("Error saving user relationship $contactRelationship")
                            }
                        }
                    }
                }
                // Members no longer active are removed before the active ones are saved, so the
                // stored member set ends up equal to the active list.
                dao.memberStore.apply {
                    val activeMembersIds = active.map { it.user.msisdn }
                    deleteNotIn(relationship.id, activeMembersIds)
                    active.forEach { member ->
                        saveMember(member)
                    }
                }
                dao.relationshipAdminDao.apply {
                    // Admins are replaced wholesale: all rows for the relationship are deleted,
                    // then each admin id is added; an empty admin list leaves none stored.
                    deleteAll(relationship.id.value)
                    relationship.famiAdminIds.forEach { admin ->
                        RelationshipAdminRoom(
                            relationshipId = relationship.id.value,
                            userId = admin.value
                        ).also {
                            if (addAdmin(it) < 0) {
                                throw Exception("Error saving $it")
                            }
                        }
                    }
                }
            }
        }

        /**
         * No transaction wraps the whole method: the wola cleanup, the bulk delete and each later
         * save commit on their own, so a failure partway through keeps the steps that already
         * finished. Wolas of dropped relationships are removed before the relationships
         * themselves.
         */
        @JvmStatic
        fun replaceRelationships(dao: RelationshipDao, entitiesToSave: List<Relationship>) {
            val ids = entitiesToSave.map { it.id.value }
            dao.wolaDao.deleteWolasOfRelationshipsNotIn(ids)

            dao.database.assertNotSuspendingTransaction()
            val builder = StringBuilder()
            // Builds one placeholder per id, so three ids give NOT IN (?,?,?). With an empty list
            // the text becomes NOT IN (), which SQLite accepts and which matches every row, so
            // every relationship is deleted.
            builder.append("DELETE FROM relationship WHERE id NOT IN (")
            appendPlaceholders(builder, ids.size)
            builder.append(")")
            val statement = dao.database.compileStatement(builder.toString())
            // SQLite bind indexes start at 1 and follow the order of the ids.
            var index = 1
            for (id in ids) {
                if (id == null) {
                    statement.bindNull(index)
                } else {
                    statement.bindString(index, id)
                }
                index++
            }
            dao.database.beginTransaction()
            try {
                statement.executeUpdateDelete()
                dao.database.setTransactionSuccessful()
            } finally {
                dao.database.endTransaction()
                // The statement is compiled for this call only, so it is closed here once the
                // transaction has ended.
                statement.close()
            }

            // Goes through the instance saveRelationship, so each relationship is saved in its own
            // transaction.
            for (relationship in entitiesToSave) {
                dao.saveRelationship(relationship)
            }
        }

        @JvmStatic
        fun getAllRelationships(dao: RelationshipDao): List<Relationship> {
            // Takes no arguments. In SQLite, NULL sorts first in ascending order, so rows without
            // a last_activity come first; rows with equal values are ordered by name, ignoring
            // case.
            val q = RoomSQLiteQuery.acquire("\n        SELECT * FROM relationship\n        ORDER BY last_activity ASC, name COLLATE NOCASE ASC", 0)
            dao.database.assertNotSuspendingTransaction()

            // The cursor is closed by use, and the pooled query is released in finally, even when
            // reading throws.
            val rows = try {
                query(dao.database, q, false, null).use {
                    // Column positions are looked up once by name before the loop; a missing
                    // column throws instead of reading the wrong data.
                    val idIndex = getColumnIndexOrThrow(it, "id")
                    val typeIndex = getColumnIndexOrThrow(it, "type")
                    val nameIndex = getColumnIndexOrThrow(it, "name")
                    val wolaIdIndex = getColumnIndexOrThrow(it, "wola_id")
                    val groupPhotoIndex = getColumnIndexOrThrow(it, "group_photo")
                    val haveActivityIndex = getColumnIndexOrThrow(it, "have_activity")
                    val lastActivityIndex = getColumnIndexOrThrow(it, "last_activity")
                    val lastPhotoIndex = getColumnIndexOrThrow(it, "last_photo")
                    val ownerIndex = getColumnIndexOrThrow(it, "owner")
                    val googlePlaceIdIndex = getColumnIndexOrThrow(it, "google_place_id")
                    val meetingPlaceLabelIndex = getColumnIndexOrThrow(it, "meeting_place_label")
                    val latitudeIndex = getColumnIndexOrThrow(it, "latitude")
                    val longitudeIndex = getColumnIndexOrThrow(it, "longitude")
                    val radiusIndex = getColumnIndexOrThrow(it, "radius")
                    val altitudeIndex = getColumnIndexOrThrow(it, "altitude")
                    val locationUpdateAtIndex = getColumnIndexOrThrow(it, "location_update_at")
                    val speedIndex = getColumnIndexOrThrow(it, "speed")

                    // Sized to the cursor's row count so the list does not grow while rows are
                    // added.
                    val result = ArrayList<MessageRoom>(it.count)
                    while (it.moveToNext()) {
                        // A NULL last_activity stays null instead of becoming 0, and have_activity
                        // is true for any non-zero value.
                        val item = MessageRoom(
                            messageId = it.getString(idIndex),
                            type = it.getString(typeIndex),
                            body = it.getString(nameIndex),
                            title = it.getString(wolaIdIndex),
                            thumbnail = it.getString(groupPhotoIndex),
                            pinned = it.getInt(haveActivityIndex) != 0,
                            expiresAt = if (it.isNull(lastActivityIndex)) {
                                null
                            } else it.getLong(lastActivityIndex),
                            extra = it.getString(lastPhotoIndex),
                            reference = it.getString(ownerIndex),
                            meetingPoint = if (!it.isNull(googlePlaceIdIndex) || !it.isNull(meetingPlaceLabelIndex) || !it.isNull(latitudeIndex) || !it.isNull(longitudeIndex) || !it.isNull(radiusIndex) || !it.isNull(altitudeIndex) || !it.isNull(locationUpdateAtIndex) || !it.isNull(speedIndex)) {
                                // A meeting point is created when any of its eight columns is
                                // non-null, and its location only when any of the six location
                                // columns is non-null. Example: a row with just google_place_id
                                // set gives a MeetingPointRoom whose location is null.
                                val tmpMeetingPoint = MeetingPointRoom(
                                    googlePlaceId = it.getString(googlePlaceIdIndex),
                                    meetingPlaceLabel = it.getString(meetingPlaceLabelIndex),
                                    location = if (!it.isNull(latitudeIndex) || !it.isNull(longitudeIndex) || !it.isNull(radiusIndex) || !it.isNull(altitudeIndex) || !it.isNull(locationUpdateAtIndex) || !it.isNull(speedIndex)) {
                                        LocationRoom(
                                            latitude = it.getDouble(latitudeIndex),
                                            longitude = it.getDouble(longitudeIndex),
                                            radius = it.getFloat(radiusIndex),
                                            altitude = it.getDouble(altitudeIndex),
                                            locationUpdatedAt = it.getLong(locationUpdateAtIndex),
                                            speed = it.getFloat(speedIndex)
                                        )
                                    } else {
                                        null
                                    }
                                )
                                tmpMeetingPoint
                            } else {
                                null
                            }
                        )
                        result.add(item)
                    }
                    result
                }
            } finally {
                q.release()
            }
            // Conversion to Relationship happens after the cursor is closed and the query is
            // released.
            return rows.map { with(dao) { it.toRelationship() } }
        }

        @JvmStatic
        fun getGroupRelationships(dao: RelationshipDao): List<Relationship> {
            // Same read as getAllRelationships, limited to rows whose type is 'GROUP', the
            // uppercase form written by saveRelationship.
            val q = RoomSQLiteQuery.acquire("\n        SELECT * FROM relationship\n        WHERE type = 'GROUP'\n        ORDER BY last_activity ASC, name COLLATE NOCASE ASC", 0)
            dao.database.assertNotSuspendingTransaction()

            // Same cursor and release handling as getAllRelationships.
            val rows = try {
                query(dao.database, q, false, null).use {
                    val idIndex = getColumnIndexOrThrow(it, "id")
                    val typeIndex = getColumnIndexOrThrow(it, "type")
                    val nameIndex = getColumnIndexOrThrow(it, "name")
                    val wolaIdIndex = getColumnIndexOrThrow(it, "wola_id")
                    val groupPhotoIndex = getColumnIndexOrThrow(it, "group_photo")
                    val haveActivityIndex = getColumnIndexOrThrow(it, "have_activity")
                    val lastActivityIndex = getColumnIndexOrThrow(it, "last_activity")
                    val lastPhotoIndex = getColumnIndexOrThrow(it, "last_photo")
                    val ownerIndex = getColumnIndexOrThrow(it, "owner")
                    val googlePlaceIdIndex = getColumnIndexOrThrow(it, "google_place_id")
                    val meetingPlaceLabelIndex = getColumnIndexOrThrow(it, "meeting_place_label")
                    val latitudeIndex = getColumnIndexOrThrow(it, "latitude")
                    val longitudeIndex = getColumnIndexOrThrow(it, "longitude")
                    val radiusIndex = getColumnIndexOrThrow(it, "radius")
                    val altitudeIndex = getColumnIndexOrThrow(it, "altitude")
                    val locationUpdateAtIndex = getColumnIndexOrThrow(it, "location_update_at")
                    val speedIndex = getColumnIndexOrThrow(it, "speed")

                    // Row mapping from here on is the same as in getAllRelationships.
                    val result = ArrayList<MessageRoom>(it.count)
                    while (it.moveToNext()) {
                        val item = MessageRoom(
                            messageId = it.getString(idIndex),
                            type = it.getString(typeIndex),
                            body = it.getString(nameIndex),
                            title = it.getString(wolaIdIndex),
                            thumbnail = it.getString(groupPhotoIndex),
                            pinned = it.getInt(haveActivityIndex) != 0,
                            expiresAt = if (it.isNull(lastActivityIndex)) {
                                null
                            } else it.getLong(lastActivityIndex),
                            extra = it.getString(lastPhotoIndex),
                            reference = it.getString(ownerIndex),
                            meetingPoint = if (!it.isNull(googlePlaceIdIndex) || !it.isNull(meetingPlaceLabelIndex) || !it.isNull(latitudeIndex) || !it.isNull(longitudeIndex) || !it.isNull(radiusIndex) || !it.isNull(altitudeIndex) || !it.isNull(locationUpdateAtIndex) || !it.isNull(speedIndex)) {
                                // The same null rules apply: a meeting point needs any of eight
                                // columns, a location any of six.
                                val tmpMeetingPoint = MeetingPointRoom(
                                    googlePlaceId = it.getString(googlePlaceIdIndex),
                                    meetingPlaceLabel = it.getString(meetingPlaceLabelIndex),
                                    location = if (!it.isNull(latitudeIndex) || !it.isNull(longitudeIndex) || !it.isNull(radiusIndex) || !it.isNull(altitudeIndex) || !it.isNull(locationUpdateAtIndex) || !it.isNull(speedIndex)) {
                                        LocationRoom(
                                            latitude = it.getDouble(latitudeIndex),
                                            longitude = it.getDouble(longitudeIndex),
                                            radius = it.getFloat(radiusIndex),
                                            altitude = it.getDouble(altitudeIndex),
                                            locationUpdatedAt = it.getLong(locationUpdateAtIndex),
                                            speed = it.getFloat(speedIndex)
                                        )
                                    } else {
                                        null
                                    }
                                )
                                tmpMeetingPoint
                            } else {
                                null
                            }
                        )
                        result.add(item)
                    }
                    result
                }
            } finally {
                q.release()
            }
            // Converted after the query has been released.
            return rows.map { with(dao) { it.toRelationship() } }
        }
    }

    init {
        // The insert and update adapters bind the same seventeen columns in the same order, so a
        // column added to one must be added to the other, and to the readers, at the same
        // position.
        this.insertionAdapter = object : EntityInsertionAdapter<MessageRoom>(database) {
            override fun createQuery(): String {
                return "INSERT OR ABORT INTO `relationship` (`id`,`type`,`name`,`wola_id`,`group_photo`,`have_activity`,`last_activity`,`last_photo`,`owner`,`google_place_id`,`meeting_place_label`,`latitude`,`longitude`,`radius`,`altitude`,`location_update_at`,`speed`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
            }

            // Parameters 1 to 17 follow the column list of the insert text; each nullable string
            // binds NULL when absent.
            override fun bind(statement: SupportSQLiteStatement, room: MessageRoom) {
                if (room.messageId == null) {
                    statement.bindNull(1)
                } else {
                    statement.bindString(1, room.messageId)
                }
                if (room.type == null) {
                    statement.bindNull(2)
                } else {
                    statement.bindString(2, room.type)
                }
                if (room.body == null) {
                    statement.bindNull(3)
                } else {
                    statement.bindString(3, room.body)
                }
                if (room.title == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindString(4, room.title)
                }
                if (room.thumbnail == null) {
                    statement.bindNull(5)
                } else {
                    statement.bindString(5, room.thumbnail)
                }
                // Stored as 1 or 0; the readers turn any non-zero value back into true.
                statement.bindLong(6, if (room.pinned) 1L else 0L)
                val expiresAt = room.expiresAt
                if (expiresAt == null) {
                    statement.bindNull(7)
                } else {
                    statement.bindLong(7, expiresAt)
                }
                if (room.extra == null) {
                    statement.bindNull(8)
                } else {
                    statement.bindString(8, room.extra)
                }
                if (room.reference == null) {
                    statement.bindNull(9)
                } else {
                    statement.bindString(9, room.reference)
                }
                // With a meeting point present, parameters 10 to 17 are all bound here and the
                // method returns early, so the block of NULLs at the end is reached only when
                // there is no meeting point.
                if (room.meetingPoint != null) {
                    if (room.meetingPoint.googlePlaceId == null) {
                        statement.bindNull(10)
                    } else {
                        statement.bindString(10, room.meetingPoint.googlePlaceId)
                    }
                    if (room.meetingPoint.meetingPlaceLabel == null) {
                        statement.bindNull(11)
                    } else {
                        statement.bindString(11, room.meetingPoint.meetingPlaceLabel)
                    }
                    if (room.meetingPoint.location != null) {
                        statement.bindDouble(12, room.meetingPoint.location.latitude)
                        statement.bindDouble(13, room.meetingPoint.location.longitude)
                        // Radius and speed are widened to double for binding; the readers narrow
                        // them again with getFloat.
                        statement.bindDouble(14, room.meetingPoint.location.radius.toDouble())
                        statement.bindDouble(15, room.meetingPoint.location.altitude)
                        statement.bindLong(16, room.meetingPoint.location.locationUpdatedAt)
                        statement.bindDouble(17, room.meetingPoint.location.speed.toDouble())
                        return
                    }
                    statement.bindNull(12)
                    statement.bindNull(13)
                    statement.bindNull(14)
                    statement.bindNull(15)
                    statement.bindNull(16)
                    statement.bindNull(17)
                    return
                }
                statement.bindNull(10)
                statement.bindNull(11)
                statement.bindNull(12)
                statement.bindNull(13)
                statement.bindNull(14)
                statement.bindNull(15)
                statement.bindNull(16)
                statement.bindNull(17)
            }
        }
        // Parameter 18 is the WHERE id value; the id column itself is also rewritten by parameter
        // 1.
        this.updateAdapter = object : EntityDeletionOrUpdateAdapter<MessageRoom>(database) {
            override fun createQuery(): String {
                return "UPDATE OR ABORT `relationship` SET `id` = ?,`type` = ?,`name` = ?,`wola_id` = ?,`group_photo` = ?,`have_activity` = ?,`last_activity` = ?,`last_photo` = ?,`owner` = ?,`google_place_id` = ?,`meeting_place_label` = ?,`latitude` = ?,`longitude` = ?,`radius` = ?,`altitude` = ?,`location_update_at` = ?,`speed` = ? WHERE `id` = ?"
            }

            override fun bind(statement: SupportSQLiteStatement, room: MessageRoom) {
                if (room.messageId == null) {
                    statement.bindNull(1)
                } else {
                    statement.bindString(1, room.messageId)
                }
                if (room.type == null) {
                    statement.bindNull(2)
                } else {
                    statement.bindString(2, room.type)
                }
                if (room.body == null) {
                    statement.bindNull(3)
                } else {
                    statement.bindString(3, room.body)
                }
                if (room.title == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindString(4, room.title)
                }
                if (room.thumbnail == null) {
                    statement.bindNull(5)
                } else {
                    statement.bindString(5, room.thumbnail)
                }
                statement.bindLong(6, if (room.pinned) 1L else 0L)
                val expiresAt = room.expiresAt
                if (expiresAt == null) {
                    statement.bindNull(7)
                } else {
                    statement.bindLong(7, expiresAt)
                }
                if (room.extra == null) {
                    statement.bindNull(8)
                } else {
                    statement.bindString(8, room.extra)
                }
                if (room.reference == null) {
                    statement.bindNull(9)
                } else {
                    statement.bindString(9, room.reference)
                }
                // Unlike the insert adapter, this one uses if/else instead of early returns,
                // because parameter 18 still has to be bound afterward.
                if (room.meetingPoint != null) {
                    if (room.meetingPoint.googlePlaceId == null) {
                        statement.bindNull(10)
                    } else {
                        statement.bindString(10, room.meetingPoint.googlePlaceId)
                    }
                    if (room.meetingPoint.meetingPlaceLabel == null) {
                        statement.bindNull(11)
                    } else {
                        statement.bindString(11, room.meetingPoint.meetingPlaceLabel)
                    }
                    if (room.meetingPoint.location != null) {
                        statement.bindDouble(12, room.meetingPoint.location.latitude)
                        statement.bindDouble(13, room.meetingPoint.location.longitude)
                        statement.bindDouble(14, room.meetingPoint.location.radius.toDouble())
                        statement.bindDouble(15, room.meetingPoint.location.altitude)
                        statement.bindLong(16, room.meetingPoint.location.locationUpdatedAt)
                        statement.bindDouble(17, room.meetingPoint.location.speed.toDouble())
                    } else {
                        statement.bindNull(12)
                        statement.bindNull(13)
                        statement.bindNull(14)
                        statement.bindNull(15)
                        statement.bindNull(16)
                        statement.bindNull(17)
                    }
                } else {
                    statement.bindNull(10)
                    statement.bindNull(11)
                    statement.bindNull(12)
                    statement.bindNull(13)
                    statement.bindNull(14)
                    statement.bindNull(15)
                    statement.bindNull(16)
                    statement.bindNull(17)
                }
                // Bound from the same messageId as parameter 1, so the update finds the row by the
                // object's own id and can never change a row's id.
                if (room.messageId == null) {
                    statement.bindNull(18)
                } else {
                    statement.bindString(18, room.messageId)
                }
            }
        }
        // Used by deleteById through runStatement.
        this.deleteStatement = object : SharedSQLiteStatement(database) {
            override fun createQuery(): String {
                return "DELETE FROM relationship WHERE id = ?"
            }
        }
        this.updateLastActivityStatement = object : SharedSQLiteStatement(database) {
            override fun createQuery(): String {
                // Example: a stored value of 100 with an incoming 90 changes no row; a stored
                // NULL, or 100 with an incoming 120, is overwritten.
                return "\n            UPDATE relationship\n            SET last_activity = ?\n            WHERE id = ?\n            AND (last_activity < ? OR last_activity IS NULL)\n        "
            }
        }
    }

    /** Moves the relationship's last activity forward to [lastActivity]; returns the rows changed. */
    fun updateLastActivity(relationshipId: String, lastActivity: Long): Int =
        runStatement(updateLastActivityStatement) {
            // Parameters 1 and 3 are both the new time: one is the value set, the other the bound
            // that the stored value must be below.
            it.bindLong(1, lastActivity)
            it.bindString(2, relationshipId)
            it.bindLong(3, lastActivity)
        }

    /** Deletes the relationship; returns the rows removed. */
    fun deleteById(relationshipId: String): Int =
        runStatement(deleteStatement) { it.bindString(1, relationshipId) }

    /** Deletes the stored chat messages of the relationship. */
    fun deleteAllMessagesInRelationship(relationshipId: String) {
        // Runs directly on the writable database, outside runStatement, so no transaction is
        // opened here.
        database.openHelper.writableDatabase.execSQL("DELETE FROM chat_message WHERE relationshipId = ?", arrayOf(relationshipId))
    }

    /** How many group relationships the user owns. */
    fun getRelationshipCount(ownerId: String): Int {
        // Counts only rows of type 'GROUP' with the given owner.
        val q = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM relationship WHERE type = 'GROUP' AND owner = ?", 1)
        q.bindString(1, ownerId)
        database.assertNotSuspendingTransaction()
        return try {
            // COUNT(*) always returns one row; the 0 fallback covers only an empty cursor.
            query(database, q, false, null).use { if (it.moveToFirst()) it.getInt(0) else 0 }
        } finally {
            q.release()
        }
    }

    /** The individual relationship with the user of [msisdn], null when there is none. */
    fun getIndividualRelationship(msisdn: String): Relationship? {
        // LIMIT 1 returns just the first matching relationship when the user is linked to several
        // individual ones.
        val q = RoomSQLiteQuery.acquire(
            "SELECT relationship_id FROM user_relationship JOIN relationship ON relationship.id = relationship_id" +
                " WHERE msisdn = ? AND type = 'INDIVIDUAL' LIMIT 1", 1)
        q.bindString(1, msisdn)
        database.assertNotSuspendingTransaction()
        val relationshipId = try {
            query(database, q, false, null).use { if (it.moveToFirst()) it.getString(0) else null }
        } finally {
            q.release()
        }
        // Only the id is read here; the full relationship comes from a second lookup through
        // getRelationship.
        return relationshipId?.let { getRelationship(it) }
    }

    /**
     * Binds the shared statement, runs it in a transaction and returns the changed-row count.
     * Release happens in finally so the shared statement is always returned for the next caller,
     * and binding happens before the transaction opens.
     */
    private fun runStatement(statement: SharedSQLiteStatement, bind: (SupportSQLiteStatement) -> Unit): Int {
        database.assertNotSuspendingTransaction()
        val bound = statement.acquire()
        bind(bound)
        database.beginTransaction()
        return try {
            // The transaction is marked successful only once the statement has run, so a failure
            // rolls it back.
            bound.executeUpdateDelete().also { database.setTransactionSuccessful() }
        } finally {
            database.endTransaction()
            statement.release(bound)
        }
    }

    /**
     * Returns the raw row without converting it to Relationship. A null id binds NULL, and id =
     * NULL never matches in SQL, so the result is then null.
     */
    override fun findPartialById(id: String?): MessageRoom? {
        val q = RoomSQLiteQuery.acquire("SELECT * FROM relationship WHERE id = ?", 1)
        if (id == null) {
            q.bindNull(1)
        } else {
            q.bindString(1, id)
        }
        database.assertNotSuspendingTransaction()

        return try {
            query(database, q, false, null).use {
                val idIndex = getColumnIndexOrThrow(it, "id")
                val typeIndex = getColumnIndexOrThrow(it, "type")
                val nameIndex = getColumnIndexOrThrow(it, "name")
                val wolaIdIndex = getColumnIndexOrThrow(it, "wola_id")
                val groupPhotoIndex = getColumnIndexOrThrow(it, "group_photo")
                val haveActivityIndex = getColumnIndexOrThrow(it, "have_activity")
                val lastActivityIndex = getColumnIndexOrThrow(it, "last_activity")
                val lastPhotoIndex = getColumnIndexOrThrow(it, "last_photo")
                val ownerIndex = getColumnIndexOrThrow(it, "owner")
                val googlePlaceIdIndex = getColumnIndexOrThrow(it, "google_place_id")
                val meetingPlaceLabelIndex = getColumnIndexOrThrow(it, "meeting_place_label")
                val latitudeIndex = getColumnIndexOrThrow(it, "latitude")
                val longitudeIndex = getColumnIndexOrThrow(it, "longitude")
                val radiusIndex = getColumnIndexOrThrow(it, "radius")
                val altitudeIndex = getColumnIndexOrThrow(it, "altitude")
                val locationUpdateAtIndex = getColumnIndexOrThrow(it, "location_update_at")
                val speedIndex = getColumnIndexOrThrow(it, "speed")

                // Only the first row is read, and null is returned when there is none.
                if (it.moveToFirst()) {
                    MessageRoom(
                        messageId = it.getString(idIndex),
                        type = it.getString(typeIndex),
                        body = it.getString(nameIndex),
                        title = it.getString(wolaIdIndex),
                        thumbnail = it.getString(groupPhotoIndex),
                        pinned = it.getInt(haveActivityIndex) != 0,
                        expiresAt = if (it.isNull(lastActivityIndex)) {
                            null
                        } else it.getLong(lastActivityIndex),
                        extra = it.getString(lastPhotoIndex),
                        reference = it.getString(ownerIndex),
                        meetingPoint = if (!it.isNull(googlePlaceIdIndex) || !it.isNull(meetingPlaceLabelIndex) || !it.isNull(latitudeIndex) || !it.isNull(longitudeIndex) || !it.isNull(radiusIndex) || !it.isNull(altitudeIndex) || !it.isNull(locationUpdateAtIndex) || !it.isNull(speedIndex)) {
                            val tmpMeetingPoint = MeetingPointRoom(
                                googlePlaceId = it.getString(googlePlaceIdIndex),
                                meetingPlaceLabel = it.getString(meetingPlaceLabelIndex),
                                location = if (!it.isNull(latitudeIndex) || !it.isNull(longitudeIndex) || !it.isNull(radiusIndex) || !it.isNull(altitudeIndex) || !it.isNull(locationUpdateAtIndex) || !it.isNull(speedIndex)) {
                                    LocationRoom(
                                        latitude = it.getDouble(latitudeIndex),
                                        longitude = it.getDouble(longitudeIndex),
                                        radius = it.getFloat(radiusIndex),
                                        altitude = it.getDouble(altitudeIndex),
                                        locationUpdatedAt = it.getLong(locationUpdateAtIndex),
                                        speed = it.getFloat(speedIndex)
                                    )
                                } else {
                                    null
                                }
                            )
                            tmpMeetingPoint
                        } else {
                            null
                        }
                    )
                } else {
                    null
                }
            }
        } finally {
            q.release()
        }
    }

    /**
     * This transaction makes the row, wola, safe zone, member, link and admin writes in the
     * companion commit or roll back as one unit.
     */
    override fun saveRelationship(relationship: Relationship) {
        database.beginTransaction()
        try {
            RelationshipDao.saveRelationship(this, relationship)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }
}
