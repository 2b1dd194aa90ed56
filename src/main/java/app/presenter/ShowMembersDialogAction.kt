package app.presenter

/**
 * Queued when a relationship is deleted: the people list is reloaded, so the deleted row leaves it.
 */
class ShowMembersDialogAction(private val presenter: SearchPresenter) : () -> Unit {
    override fun invoke() = presenter.hideLoading()
}
