/*
 * Feeds both user lists from the use case result to the search bar, unregistered users first and
 * then users without a relationship. It then starts loading relationship results for the same
 * searchId with an empty SearchText.
 */
package app.chat.adapter

import app.usecase.GetAllUnregisteredUsersUseCase
import com.prinora.domain.entity.SearchText
import com.prinora.maps.component.SearchInAppBar

class SearchUserStateHandler(
    private val searchId: Int,
    private val searchBar: SearchInAppBar
) : (GetAllUnregisteredUsersUseCase.ResultValues) -> Unit {
    override fun invoke(result: GetAllUnregisteredUsersUseCase.ResultValues) {
        searchBar.onResultsLoaded(searchId, SearchInAppBar.ResultType.USER_NOT_REGISTERED,
            result.unregisteredUsers)

        searchBar.onResultsLoaded(searchId, SearchInAppBar.ResultType.USER_WITHOUT_RELATIONSHIP,
            result.usersWithoutRelationship)

        searchBar.loadRelationshipResults(searchId, SearchText(""))
    }
}
