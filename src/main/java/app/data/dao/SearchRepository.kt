package app.data.dao

import com.prinora.data.helper.WolaMapsRoomDatabase

/**
 * All collaborators are taken from the database passed in at construction.
 */
abstract class SearchRepository(db: WolaMapsRoomDatabase) {

    private val latestSearchMapper = db.latestSearchMapper

    private val liveRelationshipRepository = db.liveRelationshipDao()

    private val userRepository = db.userDao()

    private val chatRepository = db.chatMessageDao()

    private val searchDao = db.searchDao()
}
