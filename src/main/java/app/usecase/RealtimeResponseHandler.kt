/*
 * Handles each realtime response in two steps: it stores the realtime info through the use case's
 * user service, then forwards that info to the listener registered for the msisdn, if any, while
 * holding the registry's lock. A LOCATION_SAVE failure while storing is only logged, so the
 * listener is still notified. Any other WolaException is rethrown and skips notification.
 */
package app.usecase

import app.core.Tracker
import app.errors.ErrorCode
import com.prinora.domain.entity.RealtimeResponse
import com.prinora.domain.exceptions.WolaException

class RealtimeResponseHandler(private val presenter: ListenRealtimeUserInfoUseCase) : (RealtimeResponse) -> Unit {

    override fun invoke(realtimeResponse: RealtimeResponse) {
        try {
            presenter.userController.setRealtimeInfo(realtimeResponse.msisdn.value, realtimeResponse.realtimeInfo)
        } catch (exception: WolaException) {
            if (exception.errorCode != ErrorCode.LOCATION_SAVE) {
                throw exception
            }
            presenter.tracker().log(Tracker.LogLevel.LOCATION, exception.message!!, presenter.useCaseName)
        }
        synchronized(presenter.listenerRegistry) {
            val listener = presenter.listenerRegistry.listenersByMsisdn[realtimeResponse.msisdn]
            if (listener != null) {
                listener.onUpdate(realtimeResponse.realtimeInfo)
            }
        }
    }
}
