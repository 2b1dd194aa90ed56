package app.presenter

class SyncAction(val retryAction: LocationRetryAction) : Function0<Unit> {
    override fun invoke() {
        // This runs after the splash semaphore wait and opens home from the splash navigator.
        retryAction.presenter.navigator.openHome()
    }
}
