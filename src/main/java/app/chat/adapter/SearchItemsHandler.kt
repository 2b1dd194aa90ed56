/*
 * Forwards a loaded result list to the search bar for the given searchId, always labelled as
 * USER_NOT_REGISTERED results.
 */
package app.chat.adapter

import com.prinora.domain.entity.SearchItem
import com.prinora.domain.entity.SearchText
import com.prinora.maps.component.SearchInAppBar

class SearchItemsHandler(
    private val searchId: Int,
    private val searchBar: SearchInAppBar,
    searchText: SearchText
) :
    (List<SearchItem>) -> Unit {

    override fun invoke(list: List<SearchItem>) {
        searchBar.onResultsLoaded(searchId, SearchInAppBar.ResultType.USER_NOT_REGISTERED, list)
    }
}
