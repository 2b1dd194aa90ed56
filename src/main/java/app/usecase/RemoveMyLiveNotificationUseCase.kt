/*
 * Stops the state listener passed in as myLiveActivePush after logging a debug line, then reports
 * Unit. The request values are ignored.
 */
package app.usecase

import app.core.Tracker
import app.core.state.StateListener
import app.image.loader.ValueCallback

class RemoveMyLiveNotificationUseCase internal constructor(private val myLiveActivePush: StateListener,
                                                           tracker: Tracker) : SafeZoneUseCase<UseCase.RequestValues?, Unit>() {
    /**
     * The base class's tracker is set from the constructor argument, so execute's debug call logs
     * through it.
     */
    init { this.tracker = tracker }


    override val name: String
        get() = "RemoveMyLiveNotificationUseCase"

    override fun execute(requestValues: UseCase.RequestValues?, callback: ValueCallback<Unit>) {
        tracker.debug(name, "Removing my live notification")
        myLiveActivePush.stop()
        callback.onResult(Unit)
    }
}
