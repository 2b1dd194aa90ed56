package app.data.dao

import androidx.room.Query
import com.prinora.data.helper.WolaMapsRoomDatabase
import com.prinora.domain.entity.SafeZone
import app.data.entity.SafeZoneRoom
import app.data.entity.SafeZoneNotificationsRoom

abstract class SafeZoneStore(database: WolaMapsRoomDatabase) {
    @JvmField val zoneMapper = database.dependencyInjector.safeZoneMapper


    /**
     * Sorts names ignoring case; equal names fall back to descending id, so the order is
     * deterministic.
     */
    @Query(
        """
            SELECT * FROM safe_zone
            WHERE relationship_id = ?
            ORDER BY name COLLATE NOCASE ASC, id DESC
        """
    )
    abstract fun getAll(relationshipId: String): List<SafeZoneRoom>

    @Query(
        """
            SELECT * FROM safe_zone_notifications
            WHERE safe_zone_id = ?
        """
    )
    abstract fun getNotifications(safeZoneId: String?): List<SafeZoneNotificationsRoom>

    abstract fun save(safeZone: SafeZone)

    /**
     * Runs one notifications query per zone, so N zones cost N extra queries.
     */
    fun SafeZoneRoom.toSafeZone(): SafeZone {
        val notifications = getNotifications(id).map {
            n -> n.toSafeZoneNotifications()
        }
        return toSafeZone(notifications)
    }




}
