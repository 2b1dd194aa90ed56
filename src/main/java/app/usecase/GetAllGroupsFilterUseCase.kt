/*
 * Filters a given relationship list down to its groups and turns each match into a SearchItem,
 * which is returned at once through the value callback. An empty search text keeps every group.
 * Otherwise a group's simple name must equal the simple form of the search text, ignoring case.
 * Results keep the input order.
 */
package app.usecase

import app.image.loader.ValueCallback
import service.UserService
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.SearchItem
import com.prinora.domain.entity.SearchText
import com.prinora.domain.entity.Type
import com.prinora.domain.entity.UserId

class GetAllGroupsFilterUseCase(private val userController: UserService): CallbackUseCase<UseCase.RequestValues, List<SearchItem>>() {


    override val name = "GetAllGroupsFilterUseCase"

    override fun execute(params: UseCase.RequestValues, callback: ValueCallback<List<SearchItem>>) {
        params as GetAllGroupsFilterParams

        val result = mutableListOf<SearchItem>()

        // My user id, possibly null, in which case isFamiOwner receives null.
        val nickname = userController.getMyUserId()

        for(relationship in params.relationshipList) {
            if(relationship.type == Relationship.Type.GROUP) {
                // This is an exact, case-insensitive match and not a substring test: a group named
                // "Team" matches "team" but not "te". A non-empty search text requires every group
                // to have a non-null simpleName.
                if(params.searchText.isEmpty() || (!params.searchText.isEmpty() && relationship.simpleName?.value!!.equals(params.searchText.simple.value, true))) {
                    // Groups with activity get RELATIONSHIP_WITH_ACTIVITY and the rest get
                    // RELATIONSHIP_GROUP_WITHOUT_ACTIVITY; the group name must be non-null.
                    result.add(SearchItem(id = relationship.id.value,
                            title = relationship.name!!,
                            picture = relationship.groupPhoto,
                            type = if(relationship.haveActivity) Type.RELATIONSHIP_WITH_ACTIVITY else Type.RELATIONSHIP_GROUP_WITHOUT_ACTIVITY,
                            searchText = params.searchText,
                            relationship = relationship,
                            isFamiOwner = relationship.isFamiOwner(nickname?.let { UserId(it) }),
                            lastActivity = relationship.lastActivity))
                }
            }
        }

        callback.onResult(result)
    }

    class GetAllGroupsFilterParams(val relationshipList: List<Relationship>, val searchText: SearchText) : UseCase.RequestValues
}
