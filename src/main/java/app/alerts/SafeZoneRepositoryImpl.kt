/*
 * Serves safe zone operations by splitting them between remote GraphQL requests, whose results
 * reach the caller through ResultCallback, and synchronous reads and writes on the local
 * SafeZoneStore. No method here writes a network result into the store; saveSafeZone,
 * saveLocalState and updateNotifications write locally on their own.
 */
package app.alerts

import app.data.dao.SafeZoneStore
import app.graphql.GraphQlNetworkClient
import app.api.query.CreateSafezoneRequest
import app.api.query.DeleteSafezoneRequest
import app.api.query.NotifySafezoneQuery
import app.api.query.SetSafezoneNotificationRequest
import app.api.query.UpdateSafezoneRequest
import app.image.loader.ResultCallback
import service.SafeZoneService
import com.prinora.domain.DatabaseSafeZoneDeleted
import com.prinora.domain.entity.GeoPoint
import com.prinora.domain.entity.SafeZone
import com.prinora.domain.entity.SafeZoneLocalState
import com.prinora.domain.entity.SafeZoneNotifications
import com.prinora.domain.entity.SafeZoneWithLocalState
import com.prinora.domain.entity.ShortString
import com.prinora.domain.entity.ZoneRadiusMeters

class SafeZoneRepositoryImpl(
    private val graphQl: GraphQlNetworkClient,
    private val safeZoneDao: SafeZoneStore,
) : SafeZoneService {

    /**
     * Removes the zone locally and registers a DatabaseSafeZoneDeleted event under its simple
     * class name only when at least one row was deleted, so an unknown id emits nothing.
     */
    override fun clearSafeZones(safeZoneId: String) {
        val deletedCount = safeZoneDao.deleteSafeZone(safeZoneId)
        if (deletedCount > 0) {
            safeZoneDao.zoneMapper.register(DatabaseSafeZoneDeleted::class.java.simpleName, DatabaseSafeZoneDeleted(safeZoneId))
        }
    }

    override fun updateNotifications(
        safeZoneNotifications: SafeZoneNotifications,
    ) {
        // Upsert replaces an existing notification row or inserts a new one.
        safeZoneDao.upsertNotification(safeZoneNotifications)
    }

    /**
     * Sends the entry and exit flags for this zone and user as one SetSafezoneNotificationRequest;
     * the local store is not updated here.
     */
    override fun fetchNotifications(
        safeZoneId: String,
        userId: String,
        entry: Boolean,
        exit: Boolean,
        callback: ResultCallback<SafeZoneNotifications>,
    ) {
        graphQl.sendRequest(SetSafezoneNotificationRequest(safeZoneId, userId, entry, exit), callback)
    }

    /**
     * Passes the caller-chosen zone id with the name, center and radius in an
     * UpdateSafezoneRequest.
     */
    override fun createSafeZone(
        relationshipId: String,
        safeZoneId: String,
        name: ShortString,
        center: GeoPoint,
        radius: ZoneRadiusMeters,
        callback: ResultCallback<SafeZone>,
    ) {
        graphQl.sendRequest(
            UpdateSafezoneRequest(
                relationshipId,
                safeZoneId,
                name,
                center,
                radius,
            ),
            callback,
        )
    }

    override fun updateSafeZone(
        safeZone: SafeZone,
        callback: ResultCallback<SafeZone>,
    ) {
        graphQl.sendRequest(CreateSafezoneRequest(safeZone), callback)
    }

    override fun getSafeZoneCount(
        ownerId: String,
    ): Int {
        return safeZoneDao.getSafeZoneCount(ownerId)
    }

    override fun setZoneEnabled(
        safeZoneId: String,
        enabled: Boolean,
        callback: ResultCallback<Unit>,
    ) {
        // The query's Boolean result is adapted, so the caller sees Unit on success whatever the
        // Boolean value.
        graphQl.sendRequest(NotifySafezoneQuery(safeZoneId, enabled), UnitCallbackAdapter(callback))
    }

    override fun getActiveZoneCount(): Int {
        return safeZoneDao.getActiveZoneCount()
    }

    override fun deleteSafeZone(
        safeZoneId: String,
        callback: ResultCallback<Unit>,
    ) {
        graphQl.sendRequest(DeleteSafezoneRequest(safeZoneId), callback)
    }

    override fun getSafeZone(safeZoneId: String): SafeZone? {
        return safeZoneDao.getSafeZone(safeZoneId)
    }

    override fun saveSafeZone(safeZone: SafeZone) = safeZoneDao.saveSafeZone(safeZone)

    override fun saveLocalState(safeZoneLocalState: SafeZoneLocalState) {
        safeZoneDao.upsertLocalState(safeZoneLocalState)
    }

    override fun getSafeZonesWithState(): List<SafeZoneWithLocalState> {
        return safeZoneDao.getSafeZonesWithLocalState()
    }
}
