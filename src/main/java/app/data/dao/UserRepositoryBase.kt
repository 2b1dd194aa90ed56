package app.data.dao

import com.prinora.data.helper.WolaMapsRoomDatabase

/**
 * Takes its user mapper and realtime info lookup from the given database.
 */
abstract class UserRepositoryBase(db: WolaMapsRoomDatabase) {

    private val userMapper = db.userMapper
    private val realtimeInfoDao = db.getDownloadDao()

}
