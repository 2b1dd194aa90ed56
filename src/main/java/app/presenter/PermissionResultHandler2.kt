/*
 * Ends loading and re-enables search, whatever permission result arrives.
 */
package app.presenter

class PermissionResultHandler2(val presenter: SearchPresenter) : Function1<Boolean, Unit> {
  override fun invoke(checkProgressReq: Boolean) {
    presenter.view.hideLoading()
    presenter.view.setSearchEnabled(true)
  }
}
