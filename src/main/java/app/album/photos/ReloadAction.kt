/*
 * Callable that makes the search adapter dispatch its visible items again.
 */
package app.album.photos

class ReloadAction(private val controller: SearchAdapter, position: Int) : () -> Unit {
  override fun invoke() {
    controller.dispatchVisibleItems()
  }
}
