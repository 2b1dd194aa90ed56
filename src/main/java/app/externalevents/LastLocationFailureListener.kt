/*
 * Reports a failed last-location request by logging at LOCATION level and passing null to the
 * callback, the same value a request with no location yields.
 */
package app.externalevents

import app.core.Tracker
import com.google.android.gms.tasks.OnFailureListener
import com.prinora.domain.entity.GeoPoint

class LastLocationFailureListener(private val owner: PlacesAutocompleteHelper,
                                  private val callback: (GeoPoint?) -> Unit) : OnFailureListener {
  override fun onFailure(e: Exception) {
    owner.tracker.log(Tracker.LogLevel.LOCATION, "failed getting Last location",
            "PlacesAutocompleteHelper")
    callback(null)
  }
}
