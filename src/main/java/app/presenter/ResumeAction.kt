/*
 * Calls hideLoading on the search presenter when invoked.
 */
package app.presenter

class ResumeAction(private val presenter: SearchPresenter) : () -> Unit {

    override fun invoke() {
        presenter.hideLoading()
    }

}
