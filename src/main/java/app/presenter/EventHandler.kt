package app.presenter

/** Handles a bus event once the presenter's screen is resumed. */
class EventHandler<T>(
    private val presenter: BasePresenter2<*, *>,
    private val block: (T) -> Unit
) : (T) -> Unit {
    override fun invoke(event: T) = presenter.enqueueAction { block(event) }
}
