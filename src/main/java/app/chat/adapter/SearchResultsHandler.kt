/*
 * Forwards each loaded list of search items to the SearchInAppBar, tagged with the constructor's
 * type and the LIVES result kind.
 */
package app.chat.adapter

import com.prinora.domain.entity.SearchItem
import com.prinora.maps.component.SearchInAppBar

internal class SearchResultsHandler(
    private val searchInAppBar: SearchInAppBar,
    private val type: Int
): (List<SearchItem>) -> Unit {

    override fun invoke(result: List<SearchItem>) {
        searchInAppBar.onResultsLoaded(type, SearchInAppBar.ResultType.LIVES, result)
    }

}
