/*
 * Acts as a per-user callback: a user with an msisdn gets an ExternalEventsListener wrapping this
 * action subscribed to the presenter's data store.
 */
package app.presenter

import app.externalevents.EventListener
import com.prinora.domain.entity.MyUser

/**
 * The presenter must also be an EventListener, or the cast at subscribe time throws.
 */
class MsisdnCheckAction(val presenter: BasePresenter<*, *>): (MyUser) -> Unit {
    override fun invoke(user: MyUser) {
        val myMsisdn = user.msisdn
        if (myMsisdn != null) {
            val dataStore = presenter.getDataStore()
            if (dataStore != null) {
                // Subscribes under the listener's tag; MyUserSyncHandler unsubscribes under it.
                dataStore.subscribe((presenter as EventListener).getTag(), ExternalEventsListener(this))
            }
        }
    }
}
