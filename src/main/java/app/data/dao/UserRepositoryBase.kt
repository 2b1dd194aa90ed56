package app.data.dao

import app.data.entity.ContactRelationshipRoom
import com.prinora.data.helper.WolaMapsRoomDatabase

/**
 * Takes its user mapper and realtime info lookup from the given database.
 */
abstract class UserRepositoryBase(db: WolaMapsRoomDatabase) {

    @JvmField val userMapper = db.userMapper
    @JvmField val realtimeInfoDao = db.getDownloadDao()

    /** @return the number of user_relationship rows updated */
    abstract fun update(row: ContactRelationshipRoom): Int

    /** @return the row id of the inserted row */
    abstract fun insert(row: ContactRelationshipRoom): Long

}
