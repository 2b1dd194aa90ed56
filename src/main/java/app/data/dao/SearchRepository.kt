/*
 * Takes a mapper and four DAOs from the given database at construction; subclasses supply reading
 * recent searches and saving a search item.
 */
package app.data.dao

import com.prinora.data.helper.WolaMapsRoomDatabase
import com.prinora.domain.entity.SearchItem

abstract class SearchRepository(db: WolaMapsRoomDatabase) {

    @JvmField val latestSearchMapper = db.latestSearchMapper

    @JvmField val liveRelationshipDao = db.getSearchDao()

    @JvmField val userDao = db.getContactDao()

    @JvmField val chatMessageDao = db.getTileDao()

    @JvmField val relationshipDao = db.getBookmarkDao()

    abstract val recentSearches: List<SearchItem>

    abstract fun saveSearchItem(search: SearchItem)
}
