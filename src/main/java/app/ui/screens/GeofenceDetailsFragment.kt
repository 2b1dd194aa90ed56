/*
 * Shows one safe zone of a relationship as a single scrolling list built from three adapters: a
 * map, a zone header and a member list. Input is read from the argument bundle. onStartHook wires
 * the click handlers and presenter observers and adds a layout listener that measures the map
 * height; onStopHook removes that listener. Map rendering follows the presenter's zone state, and
 * button visibility follows its editing, admin and saved-zone flags. The private extensions at the
 * end give presenter members the names used inside the fragment.
 */
package app.ui.screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.ConcatAdapter
import app.album.photos.GeofenceDetailsAdapter
import app.album.photos.GeofenceHeaderAdapter
import app.album.photos.MemberListAdapter
import app.binding.ViewGeofenceDetailsBinding
import app.core.ui.common.dialog.ActionDialog
import app.presenter.BasePresenter2
import app.presenter.GeofenceDetailsPresenter
import app.presenter.ProfileEditView
import app.presenter.RelationshipActionBlock
import app.presenter.RelationshipMemberHandler
import app.presenter.SafeZoneSaveAction
import app.util.showFragmentDefault
import app.util.toGeoPoint
import com.prinora.domain.entity.GeoPoint
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.SafeZone
import com.prinora.domain.entity.ShortSafeZoneName
import com.prinora.domain.entity.ZoneRadiusMeters
import com.prinora.fami.R

class GeofenceDetailsFragment :
    BaseBindingFragment<SafeZoneEditInput, ProfileEditView, GeofenceDetailsPresenter, ViewGeofenceDetailsBinding>(),
    SafeZoneEditInput {

    companion object {
        const val INITIAL_STATE = 0
    }

    val viewModel: GeofenceDetailsPresenter by viewModels()
    override fun getPresenter() = viewModel
    val viewTag = "GeofenceDetailsView"
    override val logTag: String get() = viewTag
    override val fragmentName: String get() = viewTag
    /**
     * The arguments are read again on every access, so the fragment caches no copy of the input.
     */
    override val input get() = readArguments()
    override fun getTopGuideline() = binding.gTopInset

    /**
     * This holds the last measured height of the witness view. Because it starts at 0, the first
     * non-zero measurement always pushes a height to the map adapter.
     */
    private var mapHeight = 0
    val mapController = GeofenceDetailsAdapter()
    val zoneRenderer = GeofenceHeaderAdapter()
    val memberAdapter = MemberListAdapter()

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewGeofenceDetailsBinding {
        return ViewGeofenceDetailsBinding.inflate(inflater, container, false)
    }

    override fun onBindView(view: View) {
        // Without an item animator, notifyItemChanged on the map row redraws it in place instead
        // of running a change animation.
        binding.rvGeofenceDetails.itemAnimator = null
        // The argument order sets the stacking on screen: map first, zone header second, members
        // last.
        binding.rvGeofenceDetails.adapter = ConcatAdapter(mapController, zoneRenderer, memberAdapter)
    }

    /**
     * The relationship uses a hard cast, so if it is missing or has the wrong type, this throws.
     * Zone, new name and new location use safe casts and come back null when absent.
     */
    fun readArguments(): SafeZoneEditInput.Input {
        val args = requireArguments()
        return SafeZoneEditInput.Input(
            args.getSerializable("arg_relationship") as Relationship,
            args.getSerializable("arg_safe_zone") as? SafeZone,
            args.getSerializable("arg_new_name") as? ShortSafeZoneName,
            args.getSerializable("arg_new_location") as? GeoPoint
        )
    }

    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * The field is cleared before removal, so a second stop without a new start finds null and
     * does nothing.
     */
    override fun onStopHook() {
        globalLayoutListener?.let {
            globalLayoutListener = null
            binding.vMapHeightWitness.viewTreeObserver.removeOnGlobalLayoutListener(it)
        }
    }

    override fun onStartHook() {
        binding.clToolbar.arrowBackButton.setOnClickListener {
            // With a saved zone, the back press goes to the "MeetingPointViewBackStack" entry;
            // otherwise null is passed.
            if (viewModel.getSafeZone() != null) viewModel.navigator!!.handleBackPress("MeetingPointViewBackStack")
            else viewModel.navigator!!.handleBackPress(null)
        }
        binding.btnEdit.setOnClickListener {
            // Nothing happens while no presenter state exists. Once it does, the zone value is
            // asserted non-null, so it must be set before edit is pressed.
            viewModel.stateHolder.value?.let { state ->
                val navigator = viewModel.navigator!!
                val relationshipId = viewModel.mRelationship.id.value
                val position = viewModel.locationRepository.lastLocationHolder.location?.toGeoPoint()
                val safeZone = state.safeZone.value!!
                val fragment = MeetingPointFragment()
                fragment.arguments = Bundle().apply {
                    putString("arg_relationship_id", relationshipId)
                    putSerializable("arg_current_position", position)
                    putSerializable("arg_safe_zone", safeZone)
                    putBoolean("arg_is_safe_zone_edit", state.isNew)
                }
                navigator.showFragmentDefault(fragment)
            }
        }
        binding.btnDelete.setOnClickListener {
            // The confirmation dialog appears only when a zone value exists, and it is given a
            // SafeZoneSaveAction built from that zone and the presenter.
            viewModel.stateHolder.value?.safeZone?.value?.let { safeZone ->
                ActionDialog(viewModel.activity(), getString(R.string.safe_zone_delete_confirm), SafeZoneSaveAction(safeZone, viewModel))
                    .show()
            }
        }

        // Continue and retry both save. Which button shows is decided by the isEditing and
        // hasSavedZone observers below.
        binding.btnContinue.setOnClickListener { viewModel.saveSafeZone() }
        binding.btnRetry.setOnClickListener { viewModel.saveSafeZone() }

        // This runs on every layout pass, but the map row is refreshed only when the measured
        // height changes. For example, 0 to 640 updates the map, while a later 640 does nothing.
        globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            binding.vMapHeightWitness.measuredHeight.let { height ->
                if (mapHeight != height) {
                    mapHeight = height
                    mapController.mapHeight = height
                    // Position 0 is local to the map adapter inside the ConcatAdapter.
                    mapController.notifyItemChanged(0)
                }
            }
        }
        binding.vMapHeightWitness.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener!!)

        viewModel.observe(viewModel.toolbarData.title) { binding.clToolbar.titleText.text = it }
        viewModel.observe(viewModel.toolbarData.address) { binding.clToolbar.addressText.text = it }
        // The subscription is made only if state exists at start. Zone changes are drawn without
        // animation.
        viewModel.stateHolder.value?.safeZone?.let {
            viewModel.observe(it) { zone ->
                mapController.showZone(zone.center, zone.radius, false)
            }
        }

        viewModel.observe(viewModel.memberRows) { names ->
            memberAdapter.submitList(names)
        }

        viewModel.observe(viewModel.isEditing) { editing ->
            binding.btnContinue.visibility = if (false == editing) View.VISIBLE else View.GONE
            binding.btnDelete.visibility = if (true == editing) View.VISIBLE else View.GONE
        }

        viewModel.observe(viewModel.isAdminForNewZone) { isAdmin ->
            mapController.editable = isAdmin
            // Rebinding all map rows makes the new editable flag take effect everywhere.
            mapController.notifyDataSetChanged()
            binding.llBottomButtons.visibility = if (isAdmin) View.VISIBLE else View.GONE
        }

        viewModel.observe(viewModel.hasSavedZone) { has ->
            binding.btnRetry.visibility = if (has) View.VISIBLE else View.GONE
        }

        mapController.onEditClick = { viewModel.navigator!!.showFragmentDefault(GeofenceEditorView()) }
        // Both member toggles pass their action block through withAdminCheck rather than running
        // it directly.
        memberAdapter.onEnterChanged = { member ->
            viewModel.withAdminCheck(RelationshipActionBlock(viewModel, member))
        }
        memberAdapter.onExitChanged = { member ->
            viewModel.withAdminCheck(RelationshipMemberHandler(viewModel, member))
        }
    }
}

// The presenter holds a saved zone exactly while hasSavedZone is true.
private fun GeofenceDetailsPresenter.getSafeZone(): SafeZone? =
    if (hasSavedZone.value == true) stateHolder.value?.zoneState?.value else null

private val GeofenceDetailsPresenter.mRelationship get() = relationship

/**
 * clusterStore is looked up through withAppComponent on each access.
 */
private val GeofenceDetailsPresenter.locationRepository get() = withAppComponent { it.clusterStore }

private fun GeofenceDetailsPresenter.activity() = activity

private val GeofenceDetailsPresenter.toolbarData get() = addressResolver

private val GeofenceDetailsPresenter.AddressResolver.title get() = nameState

private val GeofenceDetailsPresenter.AddressResolver.address get() = addressState

/**
 * getViewModel is resolved on each read, and callers treat the result as nullable.
 */
private val <T : ViewModel> BasePresenter2<*, *>.ViewModelHolder<T>.value get() = getViewModel()

private val GeofenceDetailsPresenter.PresenterState.safeZone get() = zoneState

private val GeofenceDetailsPresenter.PresenterState.isNew get() = isNewZone

/**
 * ZoneRadiusMeters is unwrapped to its raw value for the adapter's own showZone overload.
 */
private fun GeofenceDetailsAdapter.showZone(geoPoint: GeoPoint, radius: ZoneRadiusMeters, animate: Boolean) =
    showZone(geoPoint, radius.value, animate)
