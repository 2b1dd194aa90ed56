/*
 * Keeps one realtime listener per MSISDN and drives the user service's realtime subscriptions.
 * addListener stores the listener under a lock on the registry, then runs the use case. execute
 * then subscribes the MSISDN with a RealtimeResponseHandler bound to this object. removeListener
 * drops the entry and unsubscribes. execute does not read the listener carried in the request
 * values; the handler is given only this use case.
 */
package app.usecase

import app.image.loader.ValueCallback
import app.core2.Placeholder
import service.UserService
import com.prinora.domain.entity.Msisdn
import com.prinora.domain.entity.RealtimeInfo

class ListenRealtimeUserInfoUseCase(val userController: UserService) : CallbackUseCase<UseCase.RequestValues?, Any>() {

    val useCaseName = "ListenRealtimeUserInfoUseCase"

    override val name: String get() = useCaseName

    fun interface RealtimeInfoListener {
        fun onUpdate(realtimeInfo: RealtimeInfo)
    }

    override fun execute(requestValues: UseCase.RequestValues?, callback: ValueCallback<Any>) {
        val requestValuesUpcastedType = (requestValues as ListenRealtimeUserInfoRequestValues?)!!
        userController.subscribeRealtime(requestValuesUpcastedType.msisdn.value, RealtimeResponseHandler(this))
    }

    /*
    Registers the listener for the MSISDN, replacing any earlier one, then starts listening.
     */
    fun addListener(msisdn: Msisdn, listener: RealtimeInfoListener) {
        // Both writes here lock on the registry object because the map inside it is a plain
        // HashMap.
        synchronized(listenerRegistry) {
            listenerRegistry.listenersByMsisdn[msisdn] = listener
        }
        // Runs with a null callback; execute never calls its callback anyway.
        executeUseCase(ListenRealtimeUserInfoRequestValues(msisdn, listener), null)
    }

    /** Drops the MSISDN's listener and stops listening to it. */
    fun removeListener(msisdn: Msisdn) {
        synchronized(listenerRegistry) { listenerRegistry.listenersByMsisdn.remove(msisdn) }
        userController.unsubscribeRealtime(msisdn.value)
    }

    class ListenerRegistry : Placeholder() {
        val listenersByMsisdn = HashMap<Msisdn, RealtimeInfoListener>()
    }

    val listenerRegistry = ListenerRegistry()

    class ListenRealtimeUserInfoRequestValues(val msisdn: Msisdn, val listener: RealtimeInfoListener): UseCase.RequestValues
}
