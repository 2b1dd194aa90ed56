/*
 * Once a delegation addition is processed, logs it and marks the action's notification as seen;
 * the Unit argument is ignored.
 */
package app.externalevents

class OnDelegationProcessed(
    private val state: DelegationAdditionAction
) : Function1<Unit, Unit> {
    override fun invoke(ignored: Unit) {
        state.outer.tracker.logMessage("ExternalEventsHubImpl", "Processed delegation addition")
        ExternalEventsHub.markSeen(state.outer, state.notification)
    }
}
