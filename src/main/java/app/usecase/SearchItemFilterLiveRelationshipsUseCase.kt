/*
 * Filters the given live relationships against the search text. Each match becomes a
 * LIVE_RELATIONSHIP search item carrying the owner's picture. The matches reach the callback in
 * their input order.
 */
package app.usecase

import app.image.loader.ValueCallback
import app.util.toSimpleString
import com.prinora.domain.entity.LiveRelationship
import com.prinora.domain.entity.SearchItem
import com.prinora.domain.entity.SearchText
import com.prinora.domain.entity.Type

class SearchItemFilterLiveRelationshipsUseCase : SafeZoneUseCase<SearchItemFilterLiveRelationshipsUseCase.RequestValues?, List<SearchItem>>() {

    class RequestValues(val liveRelationships: List<LiveRelationship>, val searchText: SearchText) : UseCase.RequestValues

    override fun execute(requestValues: RequestValues?, callback: ValueCallback<List<SearchItem>>) {
        val searchResults = ArrayList<SearchItem>()
        // Null request values throw NullPointerException here.
        requestValues!!.liveRelationships.forEach {
            // Empty search text keeps every relationship. Otherwise the simplified display name
            // must equal the simplified search text, ignoring case: this is whole-value equality,
            // not a prefix or substring test.
            if (requestValues.searchText.isEmpty() || it.displayName
                            .toSimpleString()
                            .equals(requestValues.searchText.simple.value, true)) {
                searchResults.add(SearchItem(
                        id = it.id,
                        title = it.displayName,
                        type = Type.LIVE_RELATIONSHIP,
                        searchText = requestValues.searchText,
                        picture = it.owner.picture,
                        liveRelationship = it))
            }
        }


        callback.onResult(searchResults)
    }

    override val name: String = "SearchItemFilterLiveRelationshipsUseCase"
}
