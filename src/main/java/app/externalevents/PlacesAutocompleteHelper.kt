package app.externalevents

import app.core.Tracker
import app.core.ThreadExecutors
import app.core2.Counter
import app.core2.Placeholder
import service.PlaceService
import com.google.android.gms.location.FusedLocationProviderClient

/** A place found by an autocomplete query. */
typealias PlaceAutocomplete = com.prinora.domain.entity.Place

/** Receives the places of an autocomplete query. */
typealias PlacesAutocompleteCallback = (Any?) -> Unit

/**
 * Holds what places autocomplete queries need, together with the prefix state
 * used to drop results made stale by newer calls.
 */
class PlacesAutocompleteHelper(
    val appExecutor: ThreadExecutors,
    val tracker: Tracker,
    val fusedLocationProviderClient: FusedLocationProviderClient,
    val placesController: PlaceService
) {

    /**
     * Tracks the request ids of autocomplete calls
     */
    val cacheHelper = Counter()

    /**
     * Holder for the query prefix state
     */
    class PrefixState : Placeholder() {
        // Both fields are read under this object's lock in PlacesResultCallback; a non-empty query
        // turns on the stale-result check against prefix.
        var prefix = ""
        var query = ""
    }

    /**
     * Prefix state checked before returning results
     */
    val state = PrefixState()
}
