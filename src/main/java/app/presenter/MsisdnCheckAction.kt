package app.presenter

import com.prinora.domain.entity.MyUser

class MsisdnCheckAction(private val presenter: BasePresenter<*, *>): (MyUser) -> Unit {
    override fun invoke(user: MyUser) {
        val myMsisdn = user.msisdn
        // Does nothing unless the user has an msisdn and the presenter has a dataStore.
        if (myMsisdn != null) {
            val dataStore = presenter.dataStore
            if (dataStore != null) {
                dataStore.execute(presenter.eventBus, MsisdnListener(this))
            }
        }
    }
}
