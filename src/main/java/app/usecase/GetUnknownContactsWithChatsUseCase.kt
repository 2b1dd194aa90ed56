/*
 * Builds search results that merge the caller's individual chats with the user's contacts.
 * Individual relationships whose other member matches the search text are first indexed by that
 * member's msisdn. Then each contact from searchContacts becomes a chat item when its msisdn is
 * indexed, or otherwise a registered-user item. Results follow the contacts' order, and indexed
 * chats with no matching contact are left out.
 */
package app.usecase

import app.image.loader.ValueCallback
import service.UserService
import com.prinora.domain.entity.Msisdn
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.SearchItem
import com.prinora.domain.entity.SearchText
import com.prinora.domain.entity.Type

class GetUnknownContactsWithChatsUseCase(private val userController: UserService) : CallbackUseCase<UseCase.RequestValues, List<SearchItem>>() {
    /**
     * Read once, when the use case is built, so execute compares against that value and not a
     * later one.
     */
    private val currentMsisdn: Msisdn? = userController.getMyMsisdn()?.let(::Msisdn)

    override val name: String get() = "GetUnknownContactsWithChatsUseCase"

    override fun execute(params: UseCase.RequestValues, callback: ValueCallback<List<SearchItem>>) {
        params as GetUnknownContactsWithChatsParams
        val result = mutableListOf<SearchItem>()

        val relationshipsByMsisdn = mutableMapOf<Msisdn, Relationship>()
        // Only INDIVIDUAL relationships are indexed, by the member who is not me. If two share an
        // msisdn, the later one in the list replaces the earlier.
        params.relationshipList.forEach { relationship ->
            if (relationship.type == Relationship.Type.INDIVIDUAL) {
                // Takes the first member whose msisdn differs from mine; if my msisdn is null, the
                // comparison is against null.
                val member = relationship.mMemberList.firstOrNull { it.user.msisdn != currentMsisdn?.value }

                // This is a case-insensitive substring test on the simple username, so "ann"
                // matches "Joanna".
                member?.user?.let { user ->
                    if (params.searchText.isEmpty() || (!params.searchText.isEmpty() && user.simpleUsername.value.contains(params.searchText.simple.value, true))) {
                        relationshipsByMsisdn[Msisdn(user.msisdn)] = relationship
                    }
                }
            }
        }

        // An empty search text is passed to the service as null.
        val contacts = if (params.searchText.isEmpty()) userController.searchContacts(null) else userController.searchContacts(params.searchText)

        tracker.info("Chats count", "Users: ${contacts.size}")

        contacts.forEach { user ->
            tracker.info("Chats count", "User: ${user.username} ${user.msisdn}")

            // A contact finds its chat only if that chat's other member passed the text filter
            // above.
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
                if (user.msisdn != currentMsisdn?.value) {
                    // Search nickname between users, but don't offer my account.
                    result.add(SearchItem(title = user.username, type = Type.USER_REGISTERED, searchText = params.searchText, user = user))
                }
            }
        }

        callback.onResult(result)
    }

    class GetUnknownContactsWithChatsParams(val relationshipList: List<Relationship>, val searchText: SearchText) : UseCase.RequestValues
}
