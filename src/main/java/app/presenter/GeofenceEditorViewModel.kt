package app.presenter

import android.graphics.Color
import androidx.lifecycle.MutableLiveData
import app.geocode.GeocoderAddress
import app.image.loader.ResultCallback
import app.nav.state.AddPeopleView
import app.navigation.view.MainView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.prinora.domain.entity.SafeZone
import com.prinora.domain.entity.ZoneRadiusMeters

/**
 * The radius editor of the safe zone that the safe zone screen holds: the map shows the zone's
 * centre and circle, the seek bar's fraction sets the radius between 25 and 1000 metres, and
 * Continue keeps the radius in the held zone or saves it for a zone that exists already.
 */
class GeofenceEditorViewModel : BasePresenter2<AddPeopleView, MainView>() {

    /** The toolbar's lines: the zone's name and the address of its centre. */
    class ToolbarState {
        val title = MutableLiveData<String>()
        val address = MutableLiveData<String>()
    }

    val toolbarState = ToolbarState()
    /** The radius as a fraction of the 25..1000 metre range. */
    val radiusLiveData = MutableLiveData<Double>()
    /** The radius in metres. */
    val radiusValue = MutableLiveData<Double>()
    /** The safe zone screen's state, once the editor has read it. */
    val isEditing = MutableLiveData<GeofenceDetailsPresenter.PresenterState>()
    var stateHolder: ViewModelHolder<GeofenceDetailsPresenter.PresenterState>? =
        ViewModelHolder(GeofenceDetailsPresenter.PresenterState::class)
    var isAdminForNewZone: Boolean? = null

    private val updateSafeZoneUseCase = createUseCase { it.updateSafeZoneUseCase() }
    private val getAddressUseCase = createUseCase { it.getAddressFromLocationUseCase2() }
    private var circle: Circle? = null

    private fun zone(): SafeZone? = isEditing.value?.zoneState?.value

    override fun start3() {
        super.start3()
        val state = stateHolder?.getViewModel() ?: return
        isEditing.value = state
        val zone = zone() ?: return
        toolbarState.title.value = zone.name.string
        getAddressUseCase.execute(zone.center, object : ResultCallback<GeocoderAddress> {
            override fun onSuccess(result: GeocoderAddress) {
                toolbarState.address.value = result.getStreetLine() ?: ""
            }

            override fun onError(exception: Throwable) {
                logger.logMessage("GeofenceEditorViewModel", "No address for ${zone.center}: $exception")
            }
        })
        setRadiusFraction((zone.radius.value - MIN_RADIUS) / (MAX_RADIUS - MIN_RADIUS), false)
    }

    /**
     * Shows the zone's centre and its circle at the chosen radius, centred on the map.
     */
    fun finishInit(map: GoogleMap) {
        val zone = zone() ?: return
        val center = LatLng(zone.center.latitude, zone.center.longitude)
        map.addMarker(MarkerOptions().position(center))
        circle = map.addCircle(CircleOptions().center(center)
            .radius(radiusValue.value ?: zone.radius.value.toDouble())
            .fillColor(Color.argb(64, 46, 125, 50))
            .strokeColor(Color.rgb(46, 125, 50))
            .strokeWidth(2f))
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 15f))
    }

    /**
     * A fraction outside 0..1 is clamped. The seek bar follows only a fraction that did not come
     * from it.
     */
    fun setRadiusFraction(fraction: Double, fromUser: Boolean) {
        val clamped = fraction.coerceIn(0.0, 1.0)
        if (!fromUser) radiusLiveData.value = clamped
        val meters = MIN_RADIUS + clamped * (MAX_RADIUS - MIN_RADIUS)
        radiusValue.value = meters
        circle?.radius = meters
    }

    /**
     * The held zone takes the radius, which the safe zone screen saves with the zone.
     */
    fun updateExistingRadius(state: GeofenceDetailsPresenter.PresenterState, radius: Int) {
        state.zoneState.value = state.zoneState.value!!.copy(radius = ZoneRadiusMeters(radius))
        navigator!!.goBack(null)
    }

    /**
     * The radius is saved for the zone, and the held zone takes it once saved.
     */
    fun updateNewRadius(state: GeofenceDetailsPresenter.PresenterState, radius: Int) {
        val zone = state.zoneState.value!!
        updateSafeZoneUseCase.updateSafeZone(zone, radiusMeters = ZoneRadiusMeters(radius), callback = object : ResultCallback<Any?> {
            override fun onSuccess(result: Any?) {
                state.zoneState.value = zone.copy(radius = ZoneRadiusMeters(radius))
                navigator!!.goBack(null)
            }

            override fun onError(exception: Throwable) {
                view!!.showError(exception)
            }
        })
    }

    companion object {
        private const val MIN_RADIUS = 25.0
        private const val MAX_RADIUS = 1000.0
    }
}
