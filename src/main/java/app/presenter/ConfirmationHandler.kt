/*
 * Follows three owner links to the presenter, hides loading and dismisses the navigator; the
 * confirmLeaveGroups value does not change what happens.
 */
package app.presenter

class ConfirmationHandler(private val owner: ConfirmationAction) : (Boolean) -> Unit {
    override fun invoke(confirmLeaveGroups: Boolean) {

        owner.owner.owner.presenter.view.hideLoading()
        owner.owner.owner.presenter.navigator.dismiss()
    }
}
