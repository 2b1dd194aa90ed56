package app.presenter

/** Leaves the add-people screen, once premium is lost. */
class SafeZoneUseCase(private val presenter: SubscriptionAddPeoplePresenter) : () -> Unit {
    override fun invoke() {
        presenter.closeNavigator()
    }
}
