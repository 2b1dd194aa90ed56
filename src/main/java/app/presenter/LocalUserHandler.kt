/*
 * Subscribes a presenter to external events once the local user is known. The subscription is made
 * only when the user has an msisdn, the presenter implements EventListener, and its sharedUseCase
 * is set. Otherwise the call does nothing.
 */
package app.presenter

import app.externalevents.EventListener
import app.usecase.ExternalEvent
import com.prinora.domain.entity.MyUser

class LocalUserHandler(private val presenter: BasePresenter2<*, *>): (MyUser) -> Unit {

    override fun invoke(localUser: MyUser) {
        // A user without an msisdn never subscribes. The subscription uses the listener's tag, and
        // each event is logged with the view's screen name, which needs a non-null view when the
        // event arrives.
        if (localUser.msisdn != null) {
            (presenter as? EventListener)
                    ?.let { eventListener ->
                presenter.sharedUseCase?.let { sharedUseCase ->
                    sharedUseCase.subscribe(eventListener.getTag()) { event: ExternalEvent ->
                        presenter.logger.info("ExternalEventsHub ${presenter.view!!.getScreenName()}",
                                "Event received")
                        // Each event reaches onEvent through the presenter's active queue, not
                        // directly inside the subscription callback.
                        presenter.activeQueue.enqueue {
                            eventListener.onEvent(event)
                        }
                    }
                }
            }
        }
    }

}
