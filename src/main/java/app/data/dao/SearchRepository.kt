package app.data.dao

import com.prinora.data.helper.WolaMapsRoomDatabase

/**
 * All collaborators are taken from the database passed in at construction.
 */
abstract class SearchRepository(db: WolaMapsRoomDatabase) {

    private val latestSearchMapper = db.latestSearchMapper

    private val liveRelationshipRepository = db.getSearchDao()

    private val userRepository = db.getContactDao()

    private val chatRepository = db.getTileDao()

    private val searchDao = db.getSearchDao()
}
