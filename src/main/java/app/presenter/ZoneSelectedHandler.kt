/*
 * When a zone is chosen, asks the presenter's address resolver to load that zone's address into
 * the view, which must be non-null.
 */
package app.presenter

import com.prinora.domain.entity.MyUser
import com.prinora.domain.entity.SafeZone

class ZoneSelectedHandler(
  val presenter: GeofenceDetailsPresenter,
  user: MyUser
) : Function1<SafeZone, Unit> {
  override fun invoke(zone: SafeZone) {
    val resolver = presenter.addressResolver
    resolver.loadAddress(zone, presenter.view!!)
  }
}
