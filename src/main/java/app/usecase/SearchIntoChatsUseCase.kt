/*
 * Searches chat messages for the request's text and turns each hit into a CHAT_ACTIVITY search
 * item. When a hit has a relationship id, the item joins in the relationship it belongs to. The
 * whole list goes to the value callback in one call.
 */
package app.usecase

import app.image.loader.ValueCallback
import com.prinora.domain.entity.SearchItem
import com.prinora.domain.entity.SearchText
import com.prinora.domain.entity.Type
import com.prinora.domain.exceptions.WolaException
import service.ChatService
import service.RelationshipService

class SearchIntoChatsUseCase(private val chatController: ChatService,
                             private val relationshipController: RelationshipService) :
        SafeZoneUseCase<SearchIntoChatsUseCase.RequestValues?, List<SearchItem>>() {

    class RequestValues(val searchText: SearchText) : UseCase.RequestValues

    @Throws(WolaException::class)
    override fun execute(requestValues: RequestValues?, callback: ValueCallback<List<SearchItem>>) {
        // With null request values nothing runs and the callback is never called.
        requestValues?.let {
            val results = chatController.searchMessages(it.searchText).map { searchItem ->
                val user = searchItem.user
                val relationship = searchItem.relationshipId?.let { id -> relationshipController.findRelationship(id) }
                // id prefers the user's id and falls back to the relationship id. title is the
                // message text, or empty when there is none. lastActivity is null unless the
                // relationship was found.
                val searchResult = SearchItem(
                        id = user?.id ?: searchItem.relationshipId,
                        title = searchItem.message.orEmpty(),
                        picture = user?.username,
                        type = Type.CHAT_ACTIVITY,
                        searchText = it.searchText,
                        relationship = relationship,
                        chatMessage = searchItem,
                        lastActivity = relationship?.lastActivity)
                searchResult
            }
            callback.onResult(results)
        }
    }

    override val name: String = "SearchIntoChatsUseCase"
}
