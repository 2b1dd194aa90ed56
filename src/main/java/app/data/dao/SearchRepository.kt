package app.data.dao

import com.prinora.data.helper.WolaMapsRoomDatabase

/**
 * All collaborators are taken from the database passed in at construction.
 */
abstract class SearchRepository(db: WolaMapsRoomDatabase) {

    @JvmField val latestSearchMapper = db.latestSearchMapper

    @JvmField val liveRelationshipDao = db.getSearchDao()

    @JvmField val userDao = db.getContactDao()

    @JvmField val chatMessageDao = db.getTileDao()

    @JvmField val relationshipDao = db.getBookmarkDao()
}
