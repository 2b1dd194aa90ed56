/*
 * Runs the meeting point screen, where a search bar sends queries to a MeetingPointPresenter, a
 * RecyclerView lists matching places, and a panel shows the chosen point's name and address with a
 * delete button. The arguments built by newInstance carry the group id, a location and an existing
 * meeting point, and the presenter reads them through the contract getters. The presenter sends
 * results back through setters such as setPlaceName, setPlaceAddress, bindSelection and
 * notifyDataChanged. initView must bind the lateinit views before onViewPaused attaches listeners
 * to them. Every presenter call casts getPresenter to the MeetingPointPresenter that
 * createPresenter builds.
 */
package app.ui.screens

import app.navigation.view.MeetingPointNavigator
import app.presenter.AllPresenter
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.album.photos.PlaceSearchAdapter
import app.analytics.DependencyContainer
import app.externalevents.PlacesAutocompleteHelper
import app.presenter.MeetingPointPresenter
import app.usecase.CreateMeetingPointUseCase
import app.usecase.DeleteMeetingPointUseCase
import app.usecase.GetAddressFromLocationUseCase
import app.usecase.GetNearbyPlacesFromGeoPointUseCase
import com.google.android.gms.location.LocationServices
import com.prinora.domain.entity.GeoPoint
import com.prinora.domain.entity.MeetingPoint
import com.prinora.domain.entity.SafeZone
import com.prinora.fami.R
import com.prinora.maps.WolaMapsApplication
import com.prinora.maps.component.DraggableCard
import com.prinora.maps.component.SearchBar

class MeetingPointFragment : BaseLayoutFragment<AllPresenter>(), GroupCreationContract {
    private val layoutId = R.layout.view_meeting_point
    private val tag = "MeetingPointView"
    private lateinit var mRvMeetingPoints: RecyclerView
    private lateinit var mTvCurrentLocation: TextView
    private lateinit var mLUsePosition: RelativeLayout
    private lateinit var mLEditMeetingPoint: RelativeLayout
    private lateinit var mTvNameMeetingPoint: TextView
    private lateinit var mTvAddressMeetingPoint: TextView
    private lateinit var mBtnDeleteMeetingPoint: Button
    private lateinit var mSbSearch: SearchBar
    private lateinit var mDcCard: DraggableCard

    companion object {
        /**
         * Stores each value under the key that getGroupId, getMeetingLocation or getMeetingPoint
         * reads back, so the two sides must keep the same key strings. A null location or meeting
         * point is stored as null and read back as null.
         */
        fun newInstance(
            relationshipId: String,
            currentLocation: GeoPoint?,
            meetingPoint: MeetingPoint?
        ): MeetingPointFragment {
            val fragment = MeetingPointFragment()
            val args = Bundle()
            args.putString("arg_relationship_id", relationshipId)
            args.putSerializable("arg_current_position", currentLocation)
            args.putSerializable("arg_meeting_point", meetingPoint)
            fragment.arguments = args
            return fragment
        }
    }


    override fun getLayoutId() = layoutId
    override fun getViewName() = tag

    /**
     * Attaches the draggable card's pending action, which closes the presenter, along with the
     * search listener and both click listeners. Every target is a lateinit view, so this throws if
     * it runs before initView.
     */
    override fun onViewPaused() {
        mDcCard.setPendingAction {
            (getPresenter() as MeetingPointPresenter).close()
        }

        mSbSearch.setListener(object : SearchBar.SearchListener {
            override fun onSearchOpen() {
                /* not used */
            }

            override fun onCancel() {
                /* not used */
            }

            override fun onQueryChanged(text: String) {
                // Query changes that arrive while the fragment is not resumed are dropped instead
                // of being sent to the presenter.
                if (isResumed) {
                    (getPresenter() as MeetingPointPresenter).onQueryChanged(text)
                }
            }
        })
        // The codes 0 and 1 choose the add branch or the delete branch in
        // MeetingPointClickListener.
        mLUsePosition.setOnClickListener(MeetingPointClickListener(0, this))
        mBtnDeleteMeetingPoint.setOnClickListener(MeetingPointClickListener(1, this))
    }

    /**
     * Looks up the presenter only when a click happens, so it uses whatever getPresenter returns
     * at that moment. Any type other than 0 or 1 does nothing.
     */
    class MeetingPointClickListener(val type: Int, val fragment: MeetingPointFragment) :
        View.OnClickListener {
        override fun onClick(v: View) {
            when (type) {
                0 -> {//agregar punto de encuentro
                    val presenter = fragment.getPresenter() as MeetingPointPresenter
                    presenter.navigator.showKeyboard()
                    presenter.addNewMeetingPoint()
                }

                1 -> {//eliminar punto de encuentro
                    (fragment.getPresenter() as MeetingPointPresenter).onDeleteMeetingPointLocation()
                }
            }
        }
    }

    override fun initView(view: View) {
        mSbSearch = view.findViewById(R.id.sbSearch)
        mRvMeetingPoints = view.findViewById(R.id.rvMeetingPoint)
        mTvCurrentLocation = view.findViewById(R.id.tvCurrentLocation)
        mLUsePosition = view.findViewById(R.id.lUsePosition)
        mLEditMeetingPoint = view.findViewById(R.id.rlEditMeetingPoint)
        mTvNameMeetingPoint = view.findViewById(R.id.tvNameMeetingPoint)
        mTvAddressMeetingPoint = view.findViewById(R.id.tvAddressMeetingPoint)
        mBtnDeleteMeetingPoint = view.findViewById(R.id.btnDeleteMeetingPoint)
        mDcCard = view.findViewById(R.id.dcCard)
    }

    /**
     * The host activity must implement MeetingPointNavigator, or this cast throws
     * ClassCastException. Each use case is passed to dm.wireModel inside apply, and apply still
     * returns that use case to the constructor.
     */
    override fun createPresenter(): MeetingPointPresenter {
        val dm = DependencyContainer
        val navigator = activity as MeetingPointNavigator
        return MeetingPointPresenter(
            this,
            navigator,
            PlacesAutocompleteHelper(
                dm.appExecutor(),
                dm.tracker(),
                LocationServices.getFusedLocationProviderClient(WolaMapsApplication.instance),
                dm.createProfileSource()
            ),
            CreateMeetingPointUseCase(dm.store()).apply { dm.wireModel(this) },
            DeleteMeetingPointUseCase(dm.store()).apply { dm.wireModel(this) },
            dm.getAddressFromLocationUseCase2(),
            GetNearbyPlacesFromGeoPointUseCase(dm.createProfileSource()).apply {
                dm.wireModel(this)
            },
            GetAddressFromLocationUseCase(dm.createProfileSource()).apply { dm.wireModel(this) },
            dm.retryPolicy(),
            dm.getClusterStore()
        )
    }

    /**
     * The panel becomes visible whatever the flag is, and only the delete button changes.
     * INVISIBLE keeps the button's space, so the panel layout does not shift while it loads.
     */
    override fun setLoading(show: Boolean) {
        mLEditMeetingPoint.visibility = View.VISIBLE
        mBtnDeleteMeetingPoint.visibility = if (show) View.INVISIBLE else View.VISIBLE
    }

    override fun setPlaceAddress(address: String) {
        mTvAddressMeetingPoint.text = address
    }

    override fun showProgress() {
        mSbSearch.progressBar.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        mSbSearch.progressBar.visibility = View.GONE
    }

    override fun setPlaceName(name: String) {
        mTvNameMeetingPoint.text = name
    }

    override fun showCurrentLocation(currentLocation: String) {
        mTvCurrentLocation.text = currentLocation
    }

    override fun hideMeetingPointPanel() {
        // GONE removes the panel from the layout. setLoading is the only method here that shows it
        // again.
        mLEditMeetingPoint.visibility = View.GONE
    }

    override fun hideUsePosition() {
        mLUsePosition.visibility = View.GONE
    }

    override fun notifyDataChanged() {
        // The safe call does nothing until bindSelection has set an adapter.
        mRvMeetingPoints.adapter?.notifyDataSetChanged()
    }

    override fun bindSelection(adapter: PlaceSearchAdapter) {
        // Each call installs a new LinearLayoutManager along with the given adapter.
        mRvMeetingPoints.layoutManager = LinearLayoutManager(context)
        mRvMeetingPoints.adapter = adapter
    }

    /**
     * The !! throws if the id is missing. newInstance always stores a non-null relationshipId
     * under this key.
     */
    override fun getGroupId() = requireArguments().getString("arg_relationship_id")!!

    /**
     * as? turns a missing value, or one of another type, into null.
     */
    override fun getMeetingLocation(): GeoPoint? =
        requireArguments().getSerializable("arg_current_position") as? GeoPoint

    override fun getMeetingPoint(): MeetingPoint? =
        requireArguments().getSerializable("arg_meeting_point") as? MeetingPoint

    /**
     * If this key holds no SafeZone, as? gives null.
     */
    override fun getSafeZone(): SafeZone? =
        requireArguments().getSerializable("arg_safe_zone") as? SafeZone

    /**
     * Gives false when the key is absent.
     */
    override fun isEditable() = requireArguments().getBoolean("arg_is_safe_zone_edit", false)

    override fun onResume() {
        // Fragment requires the super call, and it runs before the presenter is told the view has
        // resumed.
        super.onResume()
        // Looks up places near the last known location, if any
        (getPresenter() as MeetingPointPresenter).onViewResumed()
    }
}
