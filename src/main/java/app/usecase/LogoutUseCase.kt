/*
 * Logs the user out in one of two ways. When clearSession is set, execute tears down local state
 * at once and reports true. Otherwise it asks the user service whether a user is logged in and
 * leaves the rest to LogoutCallback, which receives this use case. clearSession resets held
 * instances and the event hub, stops and deletes any live relationship, logs out the user service,
 * signals the database provider and registers a DidLogOutEvent. logout is the typed entry point
 * through executeUseCase.
 */
package app.usecase

import app.core.state.StateListener
import app.core2.EventBus
import app.externalevents.ExternalEventsHub
import app.geocode.GeocodeCallback
import app.image.loader.ResultCallback
import com.prinora.domain.DidLogOutEvent
import service.LiveRelationshipService
import service.UserService

class LogoutUseCase(
        private val eventHelper: EventBus,
        private val userController: UserService,
        private val cleanableDatabaseProvider: GeocodeCallback,
        private val myLiveActivePush: StateListener,
        private val liveController: LiveRelationshipService,
        private val externalEventsHub: ExternalEventsHub,
        private val clearInstances: () -> Unit
) : UseCase<UseCase.RequestValues, Any?>() {

    override val name = "LogoutUseCase"

    override fun execute(request: RequestValues, callback: ResultCallback<Any?>) {
        request as LogoutRequest

        // Thread.sleep blocks whichever thread runs execute for the full 2000ms before any logout
        // work starts.
        if (request.waitForUi) {
            tracker().log(name, "Waiting default UI timeout of 2000ms")
            Thread.sleep(2000)
        }

        if (request.clearSession) {
            clearSession()
            callback.onSuccess(true)
        } else {
            userController.isLoggedIn(LogoutCallback(this, callback))
        }
    }

    fun clearSession() {
        clearInstances.invoke()
        externalEventsHub.clear()

        val liveRelationship = userController.getLiveRelationship()

        if (liveRelationship != null) {
            myLiveActivePush.stop()
            // The saved live relationship is cleared only when deletion succeeds; on failure it
            // stays saved.
            liveController.deleteRelationship(liveRelationship.id, object : ResultCallback<Boolean> {
                override fun onSuccess(response: Boolean) = userController.saveLiveRelationship(null)

                override fun onError(exception: Throwable) {
                    // ignore on purpose
                }
            })
        }
        userController.logout()
        cleanableDatabaseProvider.onComplete()

        // The event is registered under the simple name of its class.
        eventHelper
                .register(
                        DidLogOutEvent::class.java.simpleName,
                        DidLogOutEvent())
    }

    fun logout(callback: ResultCallback<Boolean>, clearSession: Boolean, waitForUi: Boolean) {

        // The unchecked cast lets a Boolean callback run through the Any? pipeline; the
        // clearSession path delivers true.
        @Suppress("UNCHECKED_CAST")
        executeUseCase(LogoutRequest(clearSession, waitForUi), callback as ResultCallback<Any?>)
    }

    class LogoutRequest(val clearSession: Boolean, val waitForUi: Boolean) : RequestValues
}
