/*
 * Fills a safe-zone row's subtitle with the street line of a geocoded address; on error the
 * subtitle stays as it was.
 */
package app.album.photos

import app.databinding.ItemGeofenceListSafePointBinding
import app.geocode.GeocoderAddress
import app.image.loader.ResultCallback

class SubtitleCallback(private val binding: ItemGeofenceListSafePointBinding) : ResultCallback<GeocoderAddress> {
  override fun onSuccess(response: GeocoderAddress) {
    binding.tvSubtitle.text = response.getStreetLine()
  }

  override fun onError(exception: Throwable) {
  }
}
