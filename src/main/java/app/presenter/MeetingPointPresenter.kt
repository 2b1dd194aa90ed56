package app.presenter

import app.album.photos.PlaceSearchAdapter
import app.externalevents.PlacesAutocompleteHelper
import app.geocode.GeocoderAddress
import app.image.loader.ResultCallback
import app.navigation.view.MeetingPointNavigator
import app.ui.screens.GroupCreationContract
import app.usecase.CreateMeetingPointUseCase
import app.usecase.DeleteMeetingPointUseCase
import app.usecase.GetAddressFromLocationUseCase
import app.usecase.GetAddressFromLocationUseCase2
import app.usecase.GetLocalRelationshipUseCase
import app.navigation.view.ContactView
import app.usecase.GetNearbyPlacesFromGeoPointUseCase
import app.util.runOnMainThread
import com.prinora.domain.entity.GeoPoint
import com.prinora.domain.entity.MeetingPoint
import com.prinora.domain.entity.Place
import com.prinora.domain.entity.PlaceId
import com.prinora.domain.entity.RelationshipId
import com.prinora.domain.entity.ShortMeetingPointLabel
import com.prinora.domain.entity.ShortSafeZoneName
import com.prinora.maps.WriteGeofenceEditRepositoryLocation

/**
 * Picks a place for a relationship's meeting point, or for a safe zone when the screen was opened
 * with one: the places near the current position, a search by name, or the position itself. A
 * meeting point is saved for the relationship (CreateMeetingPointUseCase) or removed
 * (DeleteMeetingPointUseCase); a safe zone place is handed to the safe zone screen, and a new
 * zone's place is named first.
 */
class MeetingPointPresenter(
    view: GroupCreationContract,
    navigator: MeetingPointNavigator,
    val placesAutocompleteHelper: PlacesAutocompleteHelper,
    val createMeetingPointUseCase: CreateMeetingPointUseCase,
    val deleteMeetingPointUseCase: DeleteMeetingPointUseCase,
    val getAddressFromLocationUseCase2: GetAddressFromLocationUseCase2,
    val getNearbyPlacesFromGeoPointUseCase: GetNearbyPlacesFromGeoPointUseCase,
    val getAddressFromLocationUseCase: GetAddressFromLocationUseCase,
    val getLocalRelationshipUseCase: GetLocalRelationshipUseCase,
    clusterStore: Any?
) : BasePresenter<GroupCreationContract, MeetingPointNavigator>(view, navigator) {

    var address: String? = null
    var lastQuery = ""
    var placesLoaded = false
    val placeSearchAdapter: PlaceSearchAdapter? = PlaceSearchAdapter { onPlaceSelected(it) }
    val placesAdapter: PlaceSearchAdapter? get() = placeSearchAdapter

    init {
        bindUseCase(createMeetingPointUseCase)
        bindUseCase(deleteMeetingPointUseCase)
        bindUseCase(getAddressFromLocationUseCase2)
        bindUseCase(getNearbyPlacesFromGeoPointUseCase)
        bindUseCase(getAddressFromLocationUseCase)
    }

    override fun start() {
        view.bindSelection(placeSearchAdapter!!)
        val meetingLocation = view.getMeetingLocation()
        // Without a known position the "use my position" row is hidden.
        if (meetingLocation == null) {
            view.hideUsePosition()
        } else {
            getAddressFromLocationUseCase2.execute(meetingLocation, object : ResultCallback<GeocoderAddress> {
                override fun onSuccess(result: GeocoderAddress) {
                    address = result.getStreetLine()
                    address?.let { view.showCurrentLocation(it) }
                }

                override fun onError(exception: Throwable) {
                    view.showError(exception)
                }
            })
        }
        // The panel of the current meeting point shows only when there is one.
        val meetingPoint = view.getMeetingPoint()
        if (meetingPoint == null) {
            view.hideMeetingPointPanel()
        } else {
            view.setLoading(false)
            view.setPlaceName(meetingPoint.name.short.string)
            // The saved point keeps its place's id: the place gives its name and address.
            getAddressFromLocationUseCase.executeUseCase(GetAddressFromLocationUseCase.GetAddressFromLocationRequest(meetingPoint.placeId.value),
                object : ResultCallback<Place> {
                    override fun onSuccess(result: Place) {
                        view.setPlaceName(result.name)
                        view.setPlaceAddress(result.address)
                    }

                    override fun onError(exception: Throwable) {
                        logger.logMessage("MeetingPointPresenter", "No place for ${meetingPoint.placeId.value}: $exception")
                    }
                })
        }
    }

    /**
     * The places around the position are fetched once; a search replaces them.
     */
    fun onViewResumed() {
        val meetingLocation = view.getMeetingLocation() ?: return
        if (placesLoaded) return
        view.showLoading()
        getNearbyPlacesFromGeoPointUseCase.executeUseCase(GetNearbyPlacesFromGeoPointUseCase.GetNearbyPlacesRequestValues(meetingLocation),
            object : ResultCallback<List<Place>> {
                override fun onSuccess(result: List<Place>) {
                    placesLoaded = true
                    view.hideLoading()
                    placesAdapter!!.setPlaces(result)
                }

                override fun onError(exception: Throwable) {
                    view.hideLoading()
                    view.showError(exception)
                }
            })
    }

    /**
     * Only the answer to the latest query is shown. An empty answer replaces the list only when the
     * query shares no prefix with the last one that had results.
     */
    fun onQueryChanged(query: String) {
        val location = view.getMeetingLocation() ?: GeoPoint(0.0, 0.0)
        val requestId = placesAutocompleteHelper.cacheHelper.increment()
        placeSearchAdapter!!.query = query
        placesAutocompleteHelper.placesController.searchPlaces(location, query, object : ResultCallback<List<Place>> {
            override fun onSuccess(result: List<Place>) = runOnMainThread {
                if (!placesAutocompleteHelper.cacheHelper.matches(requestId)) return@runOnMainThread
                if (result.isEmpty() && query.isNotEmpty()) {
                    if (lastQuery.commonPrefixWith(query).isEmpty()) {
                        placeSearchAdapter.setPlaces(result)
                    }
                } else {
                    lastQuery = query
                    placeSearchAdapter.setPlaces(result)
                }
            }

            override fun onError(exception: Throwable) {
                logger.logMessage("MeetingPointPresenter", "Places search failed for '$query': $exception")
            }
        })
    }

    /**
     * The current position becomes the place, named by its street address.
     */
    fun addNewMeetingPoint() {
        val meetingLocation = view.getMeetingLocation() ?: return
        val name = address ?: ""
        onPlaceSelected(Place(PlaceId(""), name, name, meetingLocation), true)
    }

    fun onPlaceSelected(place: Place, isCurrentLocation: Boolean = false) {
        // A safe zone takes the place as its new centre; the safe zone screen saves it.
        if (view.getSafeZone() != null) {
            getEventBus().register(WriteGeofenceEditRepositoryLocation::class.java.simpleName,
                WriteGeofenceEditRepositoryLocation(place.location, ShortSafeZoneName(place.name).short))
            navigator.finishWithName(place.name)
            return
        }
        val meetingPoint = MeetingPoint(place.id, ShortMeetingPointLabel(place.name), place.location)
        // A new safe zone takes the place once the user names it; the safe zone screen then opens.
        if (view.isEditable()) return (navigator as ContactView).setOnSelected(MeetingPointNameHandler(this, meetingPoint))
        view.setLoading(true)
        createMeetingPointUseCase.executeUseCase(
            CreateMeetingPointUseCase.RequestValues(RelationshipId(view.getGroupId()), meetingPoint, isCurrentLocation,
                view.getMeetingPoint() != null),
            object : ResultCallback<Any> {
                override fun onSuccess(result: Any) {
                    view.setLoading(false)
                    navigator.finishWithName(place.name)
                }

                override fun onError(exception: Throwable) {
                    view.setLoading(false)
                    view.showError(exception)
                }
            })
    }

    fun onDeleteMeetingPointLocation() {
        view.setLoading(true)
        deleteMeetingPointUseCase.executeUseCase(DeleteMeetingPointUseCase.RequestValues(RelationshipId(view.getGroupId())),
            object : ResultCallback<Any?> {
                override fun onSuccess(result: Any?) {
                    view.setLoading(false)
                    navigator.finishWithName(null)
                }

                override fun onError(exception: Throwable) {
                    view.setLoading(false)
                    view.showError(exception)
                }
            })
    }

    fun close() {
        navigator.finishWithName(null)
    }
}
