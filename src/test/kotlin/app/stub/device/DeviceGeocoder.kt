// Stand-in for the device's geocoder (android.location.Geocoder, a service of the device, which is not
// rebuilt): a Robolectric shadow, registered for every run in robolectric.properties, that answers a point
// with the places nearest to it from the server stand-in's places file, through its /v1/reverse logic.
package app.stub.device

import android.location.Address
import android.location.Geocoder
import app.stub.server.StubServer
import app.stub.server.str
import java.util.Locale
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(Geocoder::class)
class DeviceGeocoder {
    /** The nearest places first, as an address each: a street's trailing number is its feature name, as the device gives it. */
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
        places.reverse(mapOf("point.lat" to "$latitude", "point.lon" to "$longitude", "size" to "$maxResults"))
            .getAsJsonArray("features").map { it.asJsonObject.getAsJsonObject("properties") }.map { place ->
                val street = place["street"].str()
                val number = street?.substringAfterLast(' ')?.takeIf { it.firstOrNull()?.isDigit() == true }
                Address(Locale.getDefault()).apply {
                    thoroughfare = number?.let { street.removeSuffix(" $it") } ?: street
                    featureName = number ?: place["name"].str()?.takeIf { it != street }
                    countryName = place["country"].str()
                    setAddressLine(0, place["label"].str())
                }
            }

    companion object {
        private val places by lazy { StubServer() }

        @JvmStatic
        @Implementation
        fun isPresent() = true
    }
}
