/*
 * Calls the presenter's refresh each time it is invoked.
 */
package app.presenter

class RefreshAction2(private val presenter: SubscriptionAddPeoplePresenter)
    : () -> Unit {

    override fun invoke() {
        presenter.refresh()
    }

}
