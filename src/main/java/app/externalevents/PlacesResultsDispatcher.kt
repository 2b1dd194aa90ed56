/*
 * Delivers queued place results to the handler's callback and logs how many are shown and the
 * milliseconds since the search began, a figure that includes any time spent waiting in the queue.
 */
package app.externalevents

import com.prinora.domain.entity.Place

class PlacesResultsDispatcher(private val owner: PlacesResultHandler,
                              private val places: List<Place>) : () -> Unit {
  override fun invoke() {
    val now = System.currentTimeMillis()
    val diff = now - owner.startTime
    owner.owner.tracker.log("PlacesAutocompleteHelper", "PerfMatters Showing ${places.size} results for " +
            "'${owner.query}' after $diff ms")
    owner.callback(places)
  }
}
