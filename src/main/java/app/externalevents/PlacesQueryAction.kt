/*
 * Runs one places query: logs it, then asks the fused location client for the last known location.
 * A GeoPointHandler carries the query, request id and callback on to the location listeners.
 */
package app.externalevents

class PlacesQueryAction(
    private val helper: PlacesAutocompleteHelper,
    private val query: String,
    private val requestId: Int,
    private val callback: PlacesAutocompleteCallback
): () -> Unit{
    override fun invoke() {
        helper.tracker.logMessage("PlacesAutocompleteHelper",
                "PerfMatters querying server after throttle for '$query' at ${System.currentTimeMillis()}…")
        val geoPointHandler = GeoPointHandler(
                helper, query, requestId, callback)
        // Both the success listener and the failure listener get the same GeoPointHandler and run
        // on the background executor, not the main thread.
        helper.fusedLocationProviderClient.lastLocation.also { t ->
            t.addOnSuccessListener(helper.appExecutor.backgroundExecutor, LastLocationListener(helper, geoPointHandler))
            t.addOnFailureListener(helper.appExecutor.backgroundExecutor, LastLocationFailureListener(helper, geoPointHandler))
        }
    }
}
