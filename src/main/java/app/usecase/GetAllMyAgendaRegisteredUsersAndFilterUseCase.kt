package app.usecase

import app.image.loader.ValueCallback
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.SearchItem
import com.prinora.domain.entity.SearchText
import com.prinora.domain.entity.Type
import service.UserService

/**
 * Registered agenda contacts matching the search text that have no individual relationship in the
 * given list, as USER_REGISTERED items.
 */
class GetAllMyAgendaRegisteredUsersAndFilterUseCase(private val userController: UserService) : CallbackUseCase<UseCase.RequestValues, List<SearchItem>>() {

    override val name = "GetAllMyAgendaRegisteredUsersAndFilterUseCase"

    override fun execute(params: UseCase.RequestValues, callback: ValueCallback<List<SearchItem>>) {
        params as RequestValues
        val withRelationship = params.relationshipList.filter { it.type == Relationship.Type.INDIVIDUAL }
            .flatMap { it.mMemberList.map { member -> member.user.msisdn } }.toSet()
        val contacts = userController.searchContacts(if (params.searchText.isEmpty()) null else params.searchText)
        callback.onResult(contacts.filter { it.isWolaUser && it.msisdn !in withRelationship }.map {
            SearchItem(id = it.id, title = it.username, type = Type.USER_REGISTERED, searchText = params.searchText, user = it)
        })
    }

    class RequestValues(val relationshipList: List<Relationship>, val searchText: SearchText) : UseCase.RequestValues
}
