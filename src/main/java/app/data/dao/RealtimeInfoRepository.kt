package app.data.dao

import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import app.data.entity.ActivityLocationRoom
import app.data.entity.ProfileRoom
import com.prinora.data.helper.WolaMapsRoomDatabase
import com.prinora.domain.entity.RealtimeInfo

abstract class RealtimeInfoRepository(db: WolaMapsRoomDatabase) {

    @JvmField val realtimeInfoMapper = db.realtimeInfoMapper

    /**
     * Return the real time information for a given [msisdn]
     */
    fun getRealtimeInfo(msisdn: String): RealtimeInfo? {
        // A missing row returns null, but a stored row whose activity is null throws
        // NullPointerException.
        return getRealtimeByMsisdn(msisdn)?.let { realtimeInfoMapper.map(it.activity!!) }
    }

    /**
     * @param msisdn the phone number to search for
     * @return the [ProfileRoom] or null when is not found
     */
    @Query("SELECT * FROM realtime WHERE msisdn = :msisdn")
    abstract fun getRealtimeByMsisdn(msisdn: String): ProfileRoom?

    /**
     * Save real time information entity into the local database
     */
    @Transaction
    open fun saveRealtimeInfo(msisdn: String, entityToSave: RealtimeInfo) {
        // A missing location is stored as zeros for coordinates, radius, altitude, timestamp and
        // speed. It then cannot be told apart from a real zero reading.
        val realTimeToSave =
            ProfileRoom(
                msisdn,
                activity = ActivityLocationRoom(
                    activity = entityToSave.activity.type,
                    latitude = entityToSave.location?.latitude ?: 0.0,
                    longitude = entityToSave.location?.longitude ?: 0.0,
                    accuracy = entityToSave.location?.radius ?: 0f,
                    altitude = entityToSave.location?.altitude ?: 0.0,
                    timestamp = entityToSave.location?.locationUpdateAt ?: 0,
                    speed = entityToSave.location?.speed ?: 0f,
                    signal = entityToSave.deviceStatus.signal.type,
                    batteryLevel = entityToSave.deviceStatus.battery.level,
                    charging = entityToSave.deviceStatus.battery.plugged,
                    active = entityToSave.presence
                )
            )
        // Runs inside this method's transaction, so the update-then-insert pair commits as one
        // unit.
        saveRealTimeRoom(realTimeToSave)
    }

    /**
     * Insert into the local database using Room entity [realTimeToSave]
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    protected abstract fun insertRealTimeRoom(realTimeToSave: ProfileRoom): Long

    /**
     * Update the Room entity [realTimeToSave]
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    protected abstract fun updateRealTimeRoom(realTimeToSave: ProfileRoom): Int

    /**
     * If exists try to update or else try to insert the Room entity [realTimeToSave]
     */
    protected fun saveRealTimeRoom(realTimeToSave: ProfileRoom) {
        // Update comes first. Exactly one changed row means the msisdn row existed, and any other
        // count falls through to an insert.
        if (updateRealTimeRoom(realTimeToSave) != 1) {
            val inserted = insertRealTimeRoom(realTimeToSave)
            // IGNORE makes a conflicting insert return -1 instead of throwing, so a negative row
            // id is treated as a failed save.
            if (inserted < 0) {
                throw Exception("Error saving $realTimeToSave")
            }
        }
    }

}
