package app.presenter

import app.navigation.view.Navigator
import app.ui.screens.MeetingPointFragment
import app.util.pushLimitFragmentDefault
import com.prinora.domain.entity.LimitAllowed
import com.prinora.domain.entity.LimitNotAllowedFreemium
import com.prinora.domain.entity.LimitNotAllowedUpgrade
import com.prinora.domain.entity.LimitResult

class GeofenceLimitResultHandler(val presenter: GeofenceListPresenter) : Function1<LimitResult, Unit> {
    override fun invoke(limitResult: LimitResult) {
        // Loading is shown for every result, including the limit screens.
        presenter.view!!.showLoading()
        if (limitResult == LimitAllowed){

            // When allowed, this opens the meeting point for the current relationship at the
            // initial location, with no title.
            presenter.activity!!.addTo(
                MeetingPointFragment.newInstance(
                    relationshipId = presenter.mRelationship.id,
                    location = presenter.initialInput.location,
                    title = null
                ),
                null,
                Navigator.TransitionType.UpDownAnimation)


        } else if (limitResult == LimitNotAllowedFreemium || limitResult is LimitNotAllowedUpgrade){
            // Freemium and upgrade results push the default limit screen. Any other result does
            // nothing.
            limitResult.pushLimitFragmentDefault(presenter.activity!!)
        }
    }
}
