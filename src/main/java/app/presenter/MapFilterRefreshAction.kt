package app.presenter

/** Shows the map's markers again after its filter changed. */
class MapFilterRefreshAction(private val owner: MapPresenter) : () -> Unit {
    override fun invoke() = owner.refreshMarkers()
}
