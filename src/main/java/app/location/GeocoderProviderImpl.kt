/*
 * Reverse-geocodes a GeoPoint with the platform Geocoder, asking for at most one result, and turns
 * that result into a GeocoderAddress. A failed lookup is logged and treated like an empty result.
 * The elapsed time and result count are logged after each lookup. The method returns null when no
 * address, and no usable street or address line, is found.
 */
package app.location

import android.content.Context
import android.location.Address
import android.location.Geocoder
import app.core.Tracker
import app.geocode.Geocoder2
import app.geocode.GeocoderAddress
import com.prinora.domain.entity.CountryTwoLetterCode
import com.prinora.domain.entity.GeoPoint

class GeocoderProviderImpl(context: Context, val tracker: Tracker) : Geocoder2 {
    val geocoder = Geocoder(context)

    override fun reverseGeocode(geoPoint: GeoPoint): GeocoderAddress? {
        val start = System.currentTimeMillis()
        var addresses: List<Address>? = null

        try {
            addresses = geocoder.getFromLocation(geoPoint.latitude, geoPoint.longitude, 1)
        } catch (e: Exception) {
            tracker.log(Tracker.LogLevel.ERROR, "Could not get address from " + geoPoint, "GeocoderProviderImpl")
        }

        val duration = System.currentTimeMillis() - start

        tracker.info("GeocoderProviderImpl", "Finished geocoding after ${duration}ms and got ${addresses?.size} results")

        if (addresses != null) {
            val address: Address? = addresses.firstOrNull()

            if (address != null) {
                // Prefer street and feature name, otherwise fall back to the first address line
                if (address.thoroughfare != null && address.thoroughfare.isNotEmpty()
                    && address.featureName != null && address.featureName.isNotEmpty()) {
                    return GeocoderAddress(
                        address.countryCode?.let { CountryTwoLetterCode(it) },
                        address.countryName,
                        address.thoroughfare,
                        address.featureName
                    )
                } else {
                    val addressLine = address.getAddressLine(0)
                    if (addressLine != null && addressLine.isNotEmpty()) {
                        return GeocoderAddress(
                            address.countryCode?.let { CountryTwoLetterCode(it) },
                            address.countryName,
                            addressLine,
                            null
                        )
                    }
                }
            }
        }

        return null
    }

}
