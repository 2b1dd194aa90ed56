package app.presenter

import com.prinora.domain.entity.LimitAllowed
import com.prinora.domain.entity.LimitNotAllowedFreemium
import com.prinora.domain.entity.LimitNotAllowedUpgrade
import com.prinora.domain.entity.LimitResult

/**
 * Answer of the safe-zone limit check from the map: the selected relationship's safe zones when
 * the plan allows them, else the plan's paywall.
 */
class SafeZoneLimitHandler(private val presenter: MapPresenter) : (LimitResult) -> Unit {
    override fun invoke(limitResult: LimitResult) {
        val navigator = presenter.navigator
        when {
            limitResult == LimitAllowed -> presenter.selectedRelationship?.let { relationship ->
                navigator.showGeofenceList(relationship, presenter.lastLocation ?: return)
            }
            limitResult == LimitNotAllowedFreemium -> navigator.startNoPremiumFreemium()
            limitResult is LimitNotAllowedUpgrade -> navigator.startNoPremiumUpgrade(limitResult.reason)
        }
    }
}
