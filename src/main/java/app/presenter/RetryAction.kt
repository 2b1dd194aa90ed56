/*
 * Tells the map start action's navigator, as ProfileEditView, that saving finished.
 */
package app.presenter

internal class RetryAction(val owner: MapStartAction) : () -> Unit {

    override fun invoke() {
        with(owner.presenter.navigator!! as ProfileEditView) {
            onSaveFinished()
        }
    }
}
