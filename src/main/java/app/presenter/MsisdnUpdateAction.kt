/*
 * Once the local user has a phone number, it unsubscribes the presenter from the shared use case
 * under its tag. This happens only when the presenter is an EventListener and a shared use case
 * exists.
 */
package app.presenter

import app.externalevents.EventListener
import com.prinora.domain.entity.MyUser

class MsisdnUpdateAction(private val presenter: BasePresenter2<*, *>) : ((MyUser) -> Unit) {

    override fun invoke(localUser: MyUser) {
        if(localUser.msisdn != null){
            (presenter as? EventListener)?.let {presenter.sharedUseCase?.unsubscribe(it.getTag())
            }
        }
    }

}
