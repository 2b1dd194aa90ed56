package app.usecase

import com.prinora.domain.entity.AlertUnreadChatsReminder
import service.AlertService
import service.ChatService
import service.RelationshipService
import app.core2.TimeFormatter
import app.core2.UserState
import app.image.loader.ValueCallback

class CreateAlertForUnreadMessagesUseCase(
        val chatController: ChatService,
        val alertController: AlertService,
        val relationshipController: RelationshipService,
        val dateHelper: TimeFormatter,
        val sharedPreferencesHelper: UserState) : CallbackUseCase<UseCase.RequestValues, Unit>() {
    override fun execute(requestValues: RequestValues, callback: ValueCallback<Unit>) {
        val unreadList = chatController.loadMessages(dateHelper.currentTime())

        // A missing owner id defaults to 0, so any message with a non-negative created value
        // passes the check below.
        val id = sharedPreferencesHelper.chatAlertsTimestamp ?: 0L
        for(unread in unreadList) {
            // Only messages created at or after that value are handled.
            if(unread.created >= id) {

                 val r = relationshipController.findRelationship(unread.relationshipId)

                // Messages whose relationship isn't stored locally are skipped.
                if (r != null) {
                    // The alert reuses the message id and relationship id, stamped with the
                    // current millis.
                    val alert = AlertUnreadChatsReminder(
                            unread.id,
                            dateHelper.currentMillis(),
                            true,
                            true,
                            r.id,
                            null)

                    alertController.dismissAlert(alert)
                }
            }
        }

        // Always reports Unit, even when no message was handled.
        callback.onResult(Unit)
    }

    override val name = "CreateAlertForUnreadMessagesUseCase"
}
