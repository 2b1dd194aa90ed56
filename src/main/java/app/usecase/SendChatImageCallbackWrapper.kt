package app.usecase

import app.image.loader.ValueCallback
import com.prinora.domain.entity.ChatMessage

/** What UploadChatImageCallback needs of the upload it finishes: the use case, the chat, the caller and the message's temporary id. */
class SendChatImageCallbackWrapper(
    val useCase: UploadChatImageUseCase,
    val relationshipId: String,
    val callback: ValueCallback<ChatMessage>,
    val tempId: String,
)
