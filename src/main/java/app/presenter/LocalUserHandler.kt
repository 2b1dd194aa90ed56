package app.presenter

import app.externalevents.EventListener
import app.externalevents.ExternalEventsHub
import com.prinora.domain.entity.MyUser

class LocalUserHandler(private val presenter: BasePresenter2): (MyUser) -> Unit {

    override fun invoke(localUser: MyUser) {
        // External events are subscribed only for a user with an msisdn. The presenter must also
        // be an EventListener and have a shared use case.
        if (localUser.msisdn != null) {
            (presenter as? EventListener<ExternalEventsHub.ExternalEvent>)
                    ?.let { eventListener ->
                presenter.sharedUseCase?.let { sharedUseCase ->
                    sharedUseCase.subscribe(eventListener.tag) { event: ExternalEventsHub.ExternalEvent ->
                        presenter.logger.info("ExternalEventsHub ${presenter.view!!.logTag}",
                                "Event received")
                        // Each event reaches onEvent through enqueueAction, not directly inside
                        // the subscription callback.
                        presenter.enqueueAction {
                            eventListener.onEvent(event)
                        }
                    }
                }
            }
        }
    }

}
