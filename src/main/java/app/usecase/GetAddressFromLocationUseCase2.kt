/*
 * Turns a GeoPoint into an address with a synchronous reverse geocode and answers through the
 * callback. A non-null address is logged at debug and returned; null is logged as a warning and
 * reported as EMPTY_GEOCODER_RESULT, naming the point. The two entry points, execute(geoPoint) and
 * requestAddress, both wrap the point in a GetAddressRequest and go through executeUseCase.
 */
package app.usecase

import app.core.Tracker
import app.errors.ErrorCode
import app.geocode.Geocoder2
import app.geocode.GeocoderAddress
import app.image.loader.ResultCallback
import com.prinora.domain.entity.GeoPoint
import com.prinora.domain.exceptions.WolaException

/** The name the safe zone screen gives this use case. */
typealias GetAddressFromGeoPointUseCase = GetAddressFromLocationUseCase2

class GetAddressFromLocationUseCase2(
    private val geocoderProvider: Geocoder2
) : UseCase<GetAddressFromLocationUseCase2.GetAddressRequest, GeocoderAddress>() {

    /**
     * Needs no signed-in user.
     */
    override fun requiresAuth() = false

    class GetAddressRequest(val geoPoint: GeoPoint) : RequestValues

    override val name: String = "GetAddressFromLocationUseCase"

    /** Runs in the background for [geoPoint]. */
    fun execute(geoPoint: GeoPoint, callback: ResultCallback<GeocoderAddress>) = executeUseCase(GetAddressRequest(geoPoint), callback)

    override fun execute(
            requestValues: GetAddressRequest,
            callback: ResultCallback<GeocoderAddress>
    ) {
        // The geocoder returns its answer directly, so execute waits here until it finishes.
        val address = geocoderProvider.reverseGeocode(
                requestValues.geoPoint
        )
        if (address != null) {
            tracker.debug(
                    name,
                    "Obtained address '$address' from ${requestValues.geoPoint}"
            )
            callback.onSuccess(address)
        } else {
            tracker.warning(
                    Tracker.GEOCODER,
                    "Could not get address from ${requestValues.geoPoint}",
                    name
            )
            // A missing address is an error rather than an empty success, so onSuccess only ever
            // gets a real address.
            callback.onError(WolaException(
                    ErrorCode.EMPTY_GEOCODER_RESULT,
                    "For point ${requestValues.geoPoint}"
            ))
        }
    }

    /**
     * Goes through executeUseCase rather than calling execute directly.
     */
    fun requestAddress(geoPoint: GeoPoint,
                       callback: ResultCallback<GeocoderAddress>) {
        executeUseCase(GetAddressRequest(geoPoint), callback)
    }
}
