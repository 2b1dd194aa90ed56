package app.presenter

import app.navigation.view.Navigator
import app.ui.screens.MeetingPointFragment
import app.util.pushLimitFragmentDefault
import com.prinora.domain.entity.LimitAllowed
import com.prinora.domain.entity.LimitNotAllowedFreemium
import com.prinora.domain.entity.LimitNotAllowedUpgrade
import com.prinora.domain.entity.LimitResult
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.nav.state.AddPeopleView
import com.prinora.domain.entity.GeoPoint
import com.prinora.domain.entity.RelationshipId

class GeofenceLimitResultHandler(val presenter: GeofenceListPresenter) : Function1<LimitResult, Unit> {
    override fun invoke(limitResult: LimitResult) {
        // Loading is shown for every result, including the limit screens.
        presenter.view!!.showLoading()
        if (limitResult == LimitAllowed){

            // When allowed, this opens the place picker for a new safe zone of the current
            // relationship at the initial location, with no title.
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

// The screen's loading indicator is what it shows on entering the foreground.
private fun AddPeopleView.showLoading() = onEnterForeground()

private fun AppCompatActivity.addTo(fragment: Fragment, backStackTitle: String?, animation: Navigator.TransitionType) =
    (this as Navigator).addTo(fragment, backStackTitle, animation)

private val GeofenceListPresenter.initialInput get() = getInput()

// A new safe zone: no saved point, so the title has nothing to name yet; the picked place is named next.
private fun MeetingPointFragment.Companion.newInstance(relationshipId: RelationshipId, location: GeoPoint?, title: String?) =
    newInstance(relationshipId.value, location, null).apply { requireArguments().putBoolean("arg_is_safe_zone_edit", true) }
