/*
 * Callable that asks the search adapter to dispatch its visible items.
 */
package app.album.photos

class RefreshAction(private val controller: SearchAdapter) : () -> Unit {
  override fun invoke() {
    controller.dispatchVisibleItems()
  }
}
