/*
 * Routes a limit check for the map's selected relationship. An allowed result opens group detail,
 * a freemium refusal opens the freemium screen, and an upgrade refusal opens the upgrade screen
 * with its reason. Any other result throws NoWhenBranchMatchedException.
 */
package app.presenter

import com.prinora.domain.entity.LimitAllowed
import com.prinora.domain.entity.LimitNotAllowedFreemium
import com.prinora.domain.entity.LimitNotAllowedUpgrade
import com.prinora.domain.entity.LimitResult
import kotlin.NoWhenBranchMatchedException

class LimitResultHandler4(private val presenter: MapPresenter) : Function1<LimitResult, Unit> {
    override fun invoke(limitResult: LimitResult) {
        if (limitResult == LimitAllowed){

            // Needs a selected relationship, and a null one throws here.
            presenter.navigator.startGroupDetail(presenter.selectedRelationship!!)
        } else if (limitResult == LimitNotAllowedFreemium) {
            presenter.navigator.startNoPremiumFreemium()
        } else if (limitResult is LimitNotAllowedUpgrade) {
            presenter.navigator.startNoPremiumUpgrade(limitResult.reason)
        } else {
            throw NoWhenBranchMatchedException()
        }
    }


}
