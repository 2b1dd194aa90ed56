/*
 * Looks up a place by handing the request's address string and the caller's callback directly to
 * the place service's fetchPlace, so the service answers the callback. The request must be a
 * GetAddressFromLocationRequest.
 */
package app.usecase

import app.image.loader.ResultCallback
import com.prinora.domain.entity.Place
import service.PlaceService

class GetAddressFromLocationUseCase constructor(private val placesController: PlaceService) : UseCase<UseCase.RequestValues?, Place>() {

    override val name: String = "GetAddressFromLocationUseCase"

    override fun execute(requestValues: UseCase.RequestValues?, callback: ResultCallback<Place>) {
        requestValues as GetAddressFromLocationRequest
        placesController.fetchPlace(requestValues.address, callback)
    }

    class GetAddressFromLocationRequest(val address: String) : UseCase.RequestValues
}
