/*
 * Requests a live relationship's score using the current session token. The result is handed to
 * WakeUpLiveCallback together with the live id and the caller's callback.
 */
package app.usecase

import app.core.Tracker
import app.image.loader.ValueCallback
import service.LiveRelationshipService
import service.UserService

class WakeUpLiveUseCase(
        private val liveController: LiveRelationshipService,
        private val userController: UserService
) : CallbackUseCase<UseCase.RequestValues?, Unit>() {

    class RequestValues(val liveId: String) : UseCase.RequestValues

    override val name = WakeUpLiveUseCase::class.java.simpleName

    override fun execute(requestValues: UseCase.RequestValues?, callback: ValueCallback<Unit>) {
        val token = userController.getSessionToken()
        val request = requestValues as RequestValues
        val liveId = request.liveId

        // Without a session token, the call is only logged at LIVE level, and the callback is
        // never invoked.
        if (token != null) {
            liveController.fetchScore(token, liveId, WakeUpLiveCallback(this, liveId, callback))
        } else {
            tracker().logMessage(Tracker.LogLevel.LIVE, "Wake up call without user token", WakeUpLiveUseCase::class.java.simpleName)
        }

    }

}
