/*
 * Sends wake ups for a set of msisdns through countMsisdns, using the user's session token and a
 * WakeUpCallback that receives the msisdn string values.
 */
package app.usecase

import app.core.Tracker
import app.image.loader.ValueCallback
import com.prinora.domain.entity.Msisdn
import service.MsisdnService
import service.UserService

class WakeUpUseCase(
    private val wolaController: MsisdnService,
    private val userController: UserService
) : CallbackUseCase<UseCase.RequestValues?, Unit>() {
    override fun execute(request: UseCase.RequestValues?, callback: ValueCallback<Unit>) {
        val requestValues = request as RequestValues?
        val sessionToken = userController.getSessionToken()
        val msisdns = requestValues?.msisdns
        // A null request or null msisdns falls back to every msisdn from wolaController. An
        // explicit empty set does not fall back, so nothing is sent.
        val msisdnList = when {
            requestValues != null && msisdns != null -> msisdns.toList()
            else -> wolaController.getMsisdns()
        }
        when {
            // With no session token, or with an empty list, the call only logs and never calls the
            // callback.
            sessionToken != null -> when {
                msisdnList.isNotEmpty() ->
                    wolaController.countMsisdns(sessionToken, msisdnList, WakeUpCallback(this, msisdnList.map { it.value }, callback))
                else -> tracker.logDebug("WakeUpUseCase", "Not sending wake ups, msisdn list is empty")
            }
            else -> tracker.log(Tracker.LogLevel.WAKE_UP, "Wake up call without user token", "WakeUpUseCase")
        }
    }

    override val name: String get() = "WakeUpUseCase"

    class RequestValues(val msisdns: Set<Msisdn>? = null) : UseCase.RequestValues
}
