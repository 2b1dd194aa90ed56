/*
 * Safe zones per user. Creation, updates, enabling and deletion answer through ResultCallback,
 * while counts, getSafeZone and the pairing with local state are synchronous. Notification
 * settings are a separate SafeZoneNotifications value.
 */
package service

import app.image.loader.ResultCallback
import com.prinora.domain.entity.GeoPoint
import com.prinora.domain.entity.SafeZone
import com.prinora.domain.entity.SafeZoneLocalState
import com.prinora.domain.entity.SafeZoneNotifications
import com.prinora.domain.entity.SafeZoneWithLocalState
import com.prinora.domain.entity.ShortString
import com.prinora.domain.entity.ZoneRadiusMeters

interface SafeZoneService {

    fun clearSafeZones(userId: String)

    fun updateNotifications(notifications: SafeZoneNotifications)

    /**
     * The two Boolean flags sit next to each other, so positional calls can swap them unnoticed;
     * success yields a SafeZoneNotifications.
     */
    fun fetchNotifications(
        id: String,
        userId: String,
        enabled: Boolean,
        enterNotification: Boolean,
        exitNotification: ResultCallback<SafeZoneNotifications>,
    )

    /**
     * Five values come before onComplete, which receives a SafeZone on success.
     */
    fun createSafeZone(
        id: String,
        name: String,
        address: ShortString,
        center: GeoPoint,
        radius: ZoneRadiusMeters,
        onComplete: ResultCallback<SafeZone>,
    )

    fun updateSafeZone(zone: SafeZone, onComplete: ResultCallback<SafeZone>)

    fun getSafeZoneCount(userId: String): Int

    /**
     * ResultCallback<Unit> means that success carries no data, only that no error was reported.
     */
    fun setZoneEnabled(
        safeZoneId: String,
        enabled: Boolean,
        onComplete: ResultCallback<Unit>,
    )

    fun getActiveZoneCount(): Int

    fun deleteSafeZone(safeZoneId: String, onComplete: ResultCallback<Unit>)

    fun getSafeZone(id: String): SafeZone?

    fun saveSafeZone(updated: SafeZone)

    /**
     * Local state is saved apart from the SafeZone, and getSafeZonesWithState returns the two
     * together.
     */
    fun saveLocalState(state: SafeZoneLocalState)

    fun getSafeZonesWithState(): List<SafeZoneWithLocalState>
}
