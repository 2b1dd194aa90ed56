/*
 * Handles the places list for one GeoPointHandler. Results for the request id that cacheHelper
 * still matches are always delivered. Other results are delivered only if they are non-empty and
 * the handler's key is still a prefix of the stored prefix state (or no query is stored). Stale or
 * empty results are logged and dropped.
 */
package app.externalevents

import app.core.Tracker
import app.image.loader.ResultCallback

typealias GeoPointResultCallback = PlacesResultCallback

class PlacesResultCallback(
        private val autocomplete: GeoPointHandler)
        : ResultCallback<List<PlaceAutocomplete>>{

    /**
     * Errors are only logged, and the callback is never invoked, so the caller receives nothing
     * for a failed request.
     */
    override fun onError(exception: Throwable) {
        autocomplete.hub.tracker.logError(
                Tracker.LogLevel.DEBUG,
                "PerfMatters Error when tray to get places list",
                exception,
                "PlacesAutocompleteHelper")
    }

    override fun onSuccess(response: List<PlaceAutocomplete>) {
        val handler = autocomplete
        // A matching request id passes the response on as-is, even when it is empty.
        if (handler.hub.cacheHelper.matches(handler.requestId)) {
            handler.callback(response)
        } else {
            val helper = handler.hub
            val key = handler.key
            val callback = handler.callback
            if (response.isNotEmpty()) {
                var shouldReturnPlaces = true
                helper.state.apply {
                    // The prefix state is read under its own lock, so query and prefix are seen
                    // together.
                    synchronized(this) {
                        // An empty stored query disables the check. Otherwise key "ber" with
                        // prefix "berlin" shares "ber" (length 3 = key length), so it is kept. Key
                        // "bar" shares only "b" (1 ≠ 3), so it is dropped.
                        if (this.query.isNotEmpty()
                            // drop when the stored prefix does not start with the key
                            && key.commonPrefixWith(this.prefix).length != key.length) {
                            shouldReturnPlaces = false
                        }
                    }
                }
                if (shouldReturnPlaces) {
                    helper.tracker.logMessage("PlacesAutocompleteHelper",
                            "PerfMatters found common prefix with non empty results for '$key'")
                    callback(response)
                } else {
                    helper.tracker.logMessage("PlacesAutocompleteHelper",
                            "PerfMatters "
                                + "Dropping ${response.size} results for '$key' due to new call")
                }
            } else {
                helper.tracker.logMessage(
                        "PlacesAutocompleteHelper",
                        "PerfMatters Dropping " +
                                "empty results for '$key'")
            }
        }
    }
}
