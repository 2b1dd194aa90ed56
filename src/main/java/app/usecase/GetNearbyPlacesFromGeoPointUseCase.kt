/*
 * Looks up places near a point by handing the point and the caller's callback directly to the
 * place service. This class adds no filtering and no error handling of its own.
 */
package app.usecase

import app.image.loader.ResultCallback
import com.prinora.domain.entity.Place
import com.prinora.domain.entity.GeoPoint
import service.PlaceService

class GetNearbyPlacesFromGeoPointUseCase(private val placesController: PlaceService) : UseCase<UseCase.RequestValues, List<Place>>() {

  override val name: String = "GetNearbyPlacesFromGeoPointUseCase"

  override fun execute(requestValues: RequestValues, callback: ResultCallback<List<Place>>) {
    val values = requestValues as GetNearbyPlacesRequestValues
    placesController.findNearbyPlaces(values.geoPoint, callback)
  }

  class GetNearbyPlacesRequestValues(val geoPoint: GeoPoint) : RequestValues
}
