package app.presenter

import com.prinora.domain.entity.LimitAllowed
import com.prinora.domain.entity.LimitNotAllowedFreemium
import com.prinora.domain.entity.LimitNotAllowedUpgrade
import com.prinora.domain.entity.LimitResult
import app.util.pushLimitFragmentDefault
import kotlin.NoWhenBranchMatchedException

class LimitResultHandler4(private val presenter: MapPresenter) : Function1<LimitResult, Unit> {
    override fun invoke(limitResult: LimitResult) {
        if (limitResult == LimitAllowed){

            // selectedRelationship must be set when the limit check allows the feature.
            presenter.view.openLimitedFeature(presenter.selectedRelationship!!)
        } else if (limitResult == LimitNotAllowedFreemium || limitResult is LimitNotAllowedUpgrade){
            limitResult.pushLimitFragmentDefault(presenter.view)
        } else {
            // Unlike GeofenceLimitResultHandler, an unknown LimitResult fails loudly here.
            throw NoWhenBranchMatchedException()
        }
    }


}
