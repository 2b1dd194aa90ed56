package app.data.dao

import com.prinora.data.helper.WolaMapsRoomDatabase

/**
 * The mapper and user lookups are both taken from the given database.
 */
abstract class WolaMemberRepository(db: WolaMapsRoomDatabase) {

    private val wolaMemberMapper = db.wolaMemberMapper
    private val userRepository = db.getContactDao()

}
