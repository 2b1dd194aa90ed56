package app.presenter

/**
 * Runs when the screen pauses: the presenter is no longer ready, so the next resume starts it
 * lazily again.
 */
class PresenterPauseListener(private val presenter: BasePresenter2<*, *>) : (Unit) -> Unit {
    override fun invoke(unit: Unit) {
        presenter.isReady = false
    }
}
