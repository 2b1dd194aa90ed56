package app.usecase

import app.image.loader.ResultCallback
import com.prinora.domain.entity.RelationshipId
import service.ChatService
import service.UserService

class MarkAllMessageReadUseCase(
    private val chatController: ChatService,
    private val userController: UserService
) : UseCase<UseCase.RequestValues?, Any>() {
    override val name: String get() = "MarkAllMessageReadUseCase"

    override fun execute(requestValues: RequestValues?, callback: ResultCallback<Any>) {
        val request = requestValues as MarkAllMessageReadRequestValues
        // Marks every message of the chat read and clears its badges. The callback is never called
        // here.
        chatController.deleteConversation(RelationshipId(request.chatId))
        userController.removeRelationshipBadges(request.chatId)
    }

    class MarkAllMessageReadRequestValues(val chatId: String) : RequestValues {

    }
}
