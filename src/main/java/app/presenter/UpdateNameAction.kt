package app.presenter

/**
 * Passes the stored value, which is null by default, to refreshLive when invoked.
 */
class UpdateNameAction(private val presenter: SearchPresenter,
                       private val value: String? = null) : () -> Unit {

    override fun invoke() {
        presenter.refreshLive(value)
    }

}
