/*
 * Acts on the zone limit check. When allowed, it creates or updates the zone from the state and
 * the owner's zone data; when refused for a free or upgrade plan, it pushes the limit screen
 * through the navigator.
 */
package app.presenter

import app.util.pushLimitFragment
import com.prinora.domain.entity.LimitAllowed
import com.prinora.domain.entity.LimitNotAllowedFreemium
import com.prinora.domain.entity.LimitNotAllowedUpgrade
import com.prinora.domain.entity.LimitResult

class ZoneLimitResultHandler(
    private val presenter: LimitResultOwner,
    private val state: GeofenceDetailsPresenter.PresenterState
) : (LimitResult) -> Unit {
    override fun invoke(result: LimitResult) {
        if (result == LimitAllowed) {
            if (state.isNewZone) {
                GeofenceDetailsPresenter.createZone(presenter.parent, state, presenter.zoneData, false, true)
            } else {
                GeofenceDetailsPresenter.updateZone(presenter.parent, state, presenter.zoneData, false, true)
            }
        } else if (result == LimitNotAllowedFreemium || result is LimitNotAllowedUpgrade) {
            // The navigator must be non-null here; any other result does nothing.
            result.pushLimitFragment(presenter.parent.navigator!!)
        }
    }
}
