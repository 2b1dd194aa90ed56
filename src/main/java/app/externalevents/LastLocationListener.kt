/*
 * Converts a last-location result into a GeoPoint of latitude and longitude for the callback, or
 * null when there is none. It can be attached as a completion listener, which also sees failed
 * tasks, or as a success listener. Both paths log the outcome under PlacesAutocompleteHelper.
 */
package app.externalevents

import android.location.Location
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.prinora.domain.entity.GeoPoint

class LastLocationListener(private val owner: PlacesAutocompleteHelper,
                           private val callback: (GeoPoint?) -> Unit) : OnCompleteListener<Location>, OnSuccessListener<Location?> {
  override fun onComplete(task: Task<Location>) {
    // isSuccessful is checked first because reading result on a failed Task throws.
    if (task.isSuccessful && task.result != null) {
      val it = task.result!!
      owner.tracker.log("PlacesAutocompleteHelper", "fused last location request $it")
      callback(GeoPoint(it.latitude, it.longitude))
    } else {
      owner.tracker.log("PlacesAutocompleteHelper", "fused last location request failed!")
      callback(null)
    }
  }

  /** A successful request without a location reports null, as onComplete does. */
  override fun onSuccess(location: Location?) {
    if (location != null) {
      owner.tracker.log("PlacesAutocompleteHelper", "fused last location request $location")
      callback(GeoPoint(location.latitude, location.longitude))
    } else {
      owner.tracker.log("PlacesAutocompleteHelper", "fused last location request failed!")
      callback(null)
    }
  }
}
