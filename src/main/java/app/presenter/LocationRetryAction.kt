/*
 * Retries by waiting on the splash presenter's semaphore, then opening home through SyncAction.
 */
package app.presenter

class LocationRetryAction(val presenter: SplashPresenter) : Function0<Unit> {
    override fun invoke() {
        presenter.waitForSemaphoreThen(SyncAction(this))
    }
}
