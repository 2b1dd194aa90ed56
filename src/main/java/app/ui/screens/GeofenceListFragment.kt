/*
 * Lists the safe zones of one relationship in a draggable card and lets the user open a zone or
 * ask to create one. The presenter is the fragment's view model and holds the shared state.
 * onBindView attaches the adapter once the view exists. onStartHook then wires card dismissal, the
 * create button and zone clicks, and subscribes to the presenter's zone list and upgrade flag. The
 * presenter's input is rebuilt from the fragment arguments each time it is read.
 */
package app.ui.screens

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import app.album.photos.SafeZoneListAdapter
import app.binding.ViewGeofenceListBinding
import app.presenter.GeofenceLimitResultHandler
import app.presenter.GeofenceListPresenter
import app.presenter.GeofenceNavigator
import app.presenter.ProfileEditView
import app.util.newGeofenceDetailsView
import app.util.showFragmentDefault
import com.prinora.domain.entity.GeoPoint
import com.prinora.domain.entity.Relationship
import app.navigation.view.Navigator
import app.core2.LimitChecker
import com.prinora.domain.entity.LimitResult
import com.prinora.domain.entity.SafeZone

/**
 * [LocationInput] implementation that hosts the geofence list screen.
 *
 * Shows the safe zones of the relationship passed in the arguments inside a draggable
 * card and observes the presenter's live data to update the zone list and the
 * visibility of the create button.
 */
class GeofenceListFragment : BaseBindingFragment<LocationInput, ProfileEditView, GeofenceListPresenter, ViewGeofenceListBinding>(), LocationInput {

    /**
     * The viewModels delegate creates the presenter on first access and returns the same instance
     * afterwards, so every getPresenter call here shares its state.
     */
    private val viewModelLazy = viewModels<GeofenceListPresenter>()
    private val adapter = SafeZoneListAdapter()
    private val viewTag = "GeofenceListView"

    override val logTag: String get() = viewTag

    override val fragmentName: String
        get() = viewTag

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        ViewGeofenceListBinding.inflate(inflater, container, false)

    override fun onBindView(view: View) {
        val cardBinding = binding as ViewGeofenceListBinding
        // With no item animator, list updates from submitZones are applied without change
        // animations.
        cardBinding.rvSafePoints.itemAnimator = null
        cardBinding.rvSafePoints.adapter = adapter
    }

    override fun onStartHook() {
        val cardBinding = binding as ViewGeofenceListBinding
        // Dismissing the card is reported to the presenter rather than handled here.
        cardBinding.dcCard.setPendingAction { getPresenter().onCardDismissed() }
        cardBinding.btnCreateNew.setOnClickListener {
            val clickPresenter = getPresenter()
            (clickPresenter.view!! as LocationInput).onCreateNewClicked()
            // The view is told about the click first, and only then is the safe-zone limit
            // checked. The presenter's view must be a non-null LocationInput, or the !! or the
            // cast throws. The limit result goes to a GeofenceLimitResultHandler built around the
            // same presenter.
            clickPresenter.safeZoneLimitChecker.check(GeofenceLimitResultHandler(clickPresenter))
        }

        val presenter = getPresenter()
        // Each emission of safeZones replaces the whole adapter list.
        presenter.observe(presenter.safeZones) { zones -> adapter.submitZones(zones) }
        // The create button is visible exactly while upgradeRequired is true and is hidden when it
        // becomes false.
        presenter.observe(presenter.upgradeRequired) { required ->
            (binding as ViewGeofenceListBinding).btnCreateNew.isVisible = required
        }
        // A tapped zone opens its details screen, built with the presenter's relationship. The
        // presenter's navigator must be non-null and implement both Navigator and
        // GeofenceNavigator, or a cast throws.
        adapter.onZoneClick = { zone ->
            val zonePresenter = getPresenter()
            showFragmentDefault(
                zonePresenter.navigator!! as Navigator,
                newGeofenceDetailsView(
                    zonePresenter.navigator!! as GeofenceNavigator,
                    zonePresenter.mRelationship,
                    zone
                )
            )
        }
    }

    /**
     * A missing or wrongly typed relationship argument makes the cast throw. A missing location
     * becomes null through as?.
     */
    override val input: LocationInput.Input
        get() = LocationInput.Input(
            requireArguments().getSerializable("arg_relationship") as Relationship,
            requireArguments().getSerializable("arg_location") as? GeoPoint
        )

    override fun getPresenter(): GeofenceListPresenter = viewModelLazy.value

    companion object {
        const val INITIAL_FLAG = 0
    }
}

/**
 * Thin wrapper, so the list observer reads as a zone update.
 */
private fun SafeZoneListAdapter.submitZones(zones: List<SafeZone>) = submitList(zones)

/**
 * Adapts a plain lambda to the safe-zone limit check, so the callback receives that check's
 * LimitResult.
 */
private fun LimitChecker.check(limitCallback: (LimitResult) -> Unit) = checkSafeZoneLimit(limitCallback)
