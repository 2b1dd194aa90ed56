/*
 * Passes search history reads and saves straight to the local search store, adding no caching or
 * filtering.
 */
package app.alerts

import app.data.dao.SearchRepository
import com.prinora.domain.entity.SearchItem
import service.SearchHistoryService

class SearchHistoryRepository(private val latestSearchDao: SearchRepository) : SearchHistoryService {
    override val searchHistory: List<SearchItem>
        get() = latestSearchDao.recentSearches

    override fun addSearchItem(search: SearchItem) {
        latestSearchDao.saveSearchItem(search)
    }
}
