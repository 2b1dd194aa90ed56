/*
 * Merges the caller's individual chats with the contacts that searchPendingTimeRequestContacts
 * returns. Individual relationships whose other member's simple username contains the search text
 * are indexed by that member's msisdn. Each contact then becomes a chat item when its msisdn is
 * indexed, or otherwise a registered-user item, in the contacts' order. My msisdn is read fresh on
 * every call.
 */
package app.usecase

import app.image.loader.ValueCallback
import service.UserService
import com.prinora.domain.entity.Msisdn
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.SearchItem
import com.prinora.domain.entity.SearchText
import com.prinora.domain.entity.Type

class GetUnknownContactsWithPendingTimeRequestsUseCase(private val userController: UserService) : CallbackUseCase<UseCase.RequestValues, List<SearchItem>>() {

    override val name: String get() = "GetUnknownContactsWithPendingTimeRequestsUseCase"

    override fun execute(params: UseCase.RequestValues, callback: ValueCallback<List<SearchItem>>) {
        params as GetUnknownContactsWithPendingTimeRequestsParams
        val result = mutableListOf<SearchItem>()

        val relationshipsByMsisdn = mutableMapOf<Msisdn, Relationship>()
        // Only INDIVIDUAL relationships are indexed, by the member who is not me. If two share an
        // msisdn, the later one replaces the earlier.
        val myMsisdn = userController.getMyMsisdn()
        params.relationshipList.forEach { relationship ->
            if (relationship.type == Relationship.Type.INDIVIDUAL) {
                // Takes the first member whose raw msisdn differs from mine; if my msisdn is null,
                // the comparison is against null.
                val member = relationship.mMemberList.firstOrNull { it.user.msisdn != myMsisdn }

                // A case-insensitive substring test: search "ann" keeps a member named "Joanna".
                member?.user?.let { user ->
                    if (params.searchText.isEmpty() || (!params.searchText.isEmpty() && user.simpleUsername.value.contains(params.searchText.simple.value, true))) {
                        relationshipsByMsisdn[Msisdn(user.msisdn)] = relationship
                    }
                }
            }
        }

        // An empty search text is passed to the service as null.
        val contacts = if (params.searchText.isEmpty()) userController.searchPendingTimeRequestContacts(null) else userController.searchPendingTimeRequestContacts(params.searchText)

        // No contact is skipped for having my msisdn, so my own account becomes a registered-user
        // item if the service returns it.
        contacts.forEach { user ->
            val relationship = relationshipsByMsisdn[Msisdn(user.msisdn)]

            if (relationship != null) {
                // Search nickname between chats
                result.add(SearchItem(
                    id = relationship.id.value,
                    title = user.username,
                    type = if (relationship.haveActivity) Type.RELATIONSHIP_WITH_ACTIVITY else Type.RELATIONSHIP_INDIVIDUAL_WITHOUT_ACTIVITY,
                    searchText = params.searchText,
                    relationship = relationship, lastActivity = relationship.lastActivity))
            } else {
                // Search nickname between users
                result.add(SearchItem(title = user.username, type = Type.USER_REGISTERED, searchText = params.searchText, user = user))
            }
        }

        callback.onResult(result)
    }

    class GetUnknownContactsWithPendingTimeRequestsParams(val relationshipList: List<Relationship>, val searchText: SearchText) : UseCase.RequestValues
}
