/*
 * Reads safe zones and their per-user notification settings, keyed by relationship id and zone id.
 * Converting a SafeZoneRoom row runs one more query for that zone's notifications and then
 * assembles the SafeZone with typed ids. Writes, counts and deletions are declared abstract here.
 */
package app.data.dao

import androidx.room.Query
import com.prinora.data.helper.WolaMapsRoomDatabase
import app.util.geoPointFromRoom
import com.prinora.domain.entity.RelationshipId
import com.prinora.domain.entity.SafeZone
import com.prinora.domain.entity.SafeZoneId
import com.prinora.domain.entity.SafeZoneLocalState
import com.prinora.domain.entity.SafeZoneNotifications
import com.prinora.domain.entity.SafeZoneWithLocalState
import com.prinora.domain.entity.ShortSafeZoneName
import com.prinora.domain.entity.UserId
import com.prinora.domain.entity.ZoneRadiusMeters
import app.data.entity.SafeZoneRoom
import app.data.entity.SafeZoneNotificationsRoom

abstract class SafeZoneStore(database: WolaMapsRoomDatabase) {
    @JvmField val zoneMapper = database.dependencyInjector.eventBus


    /**
     * Sorts by name without regard to case and breaks ties by id descending, so "home" and "Home"
     * come out with the higher id first.
     */
    @Query(
        """
            SELECT * FROM safe_zone
            WHERE relationship_id = ?
            ORDER BY name COLLATE NOCASE ASC, id DESC
        """
    )
    /**
     * Returns an empty list when the relationship has no zones.
     */
    abstract fun getAll(relationshipId: String): List<SafeZoneRoom>

    @Query(
        """
            SELECT * FROM safe_zone_notifications
            WHERE safe_zone_id = ?
        """
    )
    /**
     * A null id binds NULL, and "= NULL" never matches in SQL, so a null id yields an empty list.
     */
    abstract fun getNotifications(safeZoneId: String?): List<SafeZoneNotificationsRoom>

    abstract fun saveSafeZone(safeZone: SafeZone)

    /** The stored zone with that id and its notification settings, or null. */
    abstract fun getSafeZone(safeZoneId: String): SafeZone?

    /** The number of zones the user owns. */
    abstract fun getSafeZoneCount(ownerId: String): Int

    /** The number of zones whose entry or exit anyone is notified of. */
    abstract fun getActiveZoneCount(): Int

    /** The number of zones removed. */
    abstract fun deleteSafeZone(safeZoneId: String): Int

    abstract fun upsertNotification(safeZoneNotifications: SafeZoneNotifications)

    abstract fun upsertLocalState(safeZoneLocalState: SafeZoneLocalState)

    abstract fun getSafeZonesWithLocalState(): List<SafeZoneWithLocalState>

    /** Deletes the safe zones of the relationship whose id is not in [ids]. */
    abstract fun deleteSafeZonesNotIn(relationshipId: RelationshipId, ids: List<SafeZoneId>)

    fun SafeZoneRoom.toSafeZone(): SafeZone {
        // The zone's rowId is used as the safe_zone_id key for the lookup.
        val notifications = getNotifications(rowId).map {
            n -> n.toSafeZoneNotifications()
        }
        // This calls the two-argument overload below, so it does not recurse.
        return toSafeZone(notifications)
    }

    fun SafeZoneNotificationsRoom.toSafeZoneNotifications() =
        SafeZoneNotifications(SafeZoneId(safeZoneId), UserId(userId), entry, exit)

    /**
     * Each raw column is wrapped in its domain type, and center is converted with
     * geoPointFromRoom.
     */
    fun SafeZoneRoom.toSafeZone(notifications: List<SafeZoneNotifications>) = SafeZone(
        SafeZoneId(rowId), RelationshipId(relationshipId), UserId(owner), ShortSafeZoneName(name),
        center.geoPointFromRoom(), ZoneRadiusMeters(radius), notifications
    )




}
