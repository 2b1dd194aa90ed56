/*
 * When the user has an msisdn, unsubscribes the presenter, which must be an EventListener, from
 * the data store by its tag.
 */
package app.presenter

import app.externalevents.EventListener
import com.prinora.domain.entity.MyUser

class MyUserSyncHandler(private val presenter: BasePresenter<*, *>) : (MyUser) -> Unit {
    override fun invoke(user: MyUser) {
        if (user.msisdn != null) {
            presenter.getDataStore()?.unsubscribe((presenter as EventListener).getTag())
        }
    }
}
