/*
 * Wraps the presenter's map reload as a no-argument function value.
 */
package app.presenter

class MapReloadAction(val presenter: MapPresenter) : Function0<Unit> {
    override fun invoke() {
        presenter.reloadMap()
    }
}
