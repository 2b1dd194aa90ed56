/*
 * A read-only search history list plus a method that adds one SearchItem.
 */
package service

import com.prinora.domain.entity.SearchItem

interface SearchHistoryService {
    val searchHistory: List<SearchItem>
    fun addSearchItem(value: SearchItem)
}
