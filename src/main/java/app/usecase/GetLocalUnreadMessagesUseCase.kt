package app.usecase

import app.image.loader.ResultCallback
import com.prinora.domain.entity.UnreadChatCount
import service.ChatService

/** How many unread messages each chat holds on the device. */
class GetLocalUnreadMessagesUseCase(
    private val chatController: ChatService
) : UseCase<UseCase.RequestValues?, List<UnreadChatCount>>() {

    override val name: String get() = "GetLocalUnreadMessagesUseCase"

    override fun requiresAuth() = false

    override fun execute(requestValues: RequestValues?, callback: ResultCallback<List<UnreadChatCount>>) {
        callback.onSuccess(chatController.getUnreadChats())
    }
}
