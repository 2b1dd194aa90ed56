package app.data.dao

import com.prinora.data.helper.WolaMapsRoomDatabase

/**
 * Takes its user mapper and realtime info lookup from the given database.
 */
abstract class UserRepositoryBase(db: WolaMapsRoomDatabase) {

    @JvmField val userMapper = db.userMapper
    @JvmField val realtimeInfoDao = db.getDownloadDao()

}
