/*
 * Receives place-search results and logs their count and the milliseconds since startTime. It then
 * records the query in the owner's shared state while holding a lock on that state. Finally it
 * queues a PlacesResultsDispatcher through queueWhenAlive, which delivers the results to the
 * callback.
 */
package app.externalevents

import com.prinora.domain.entity.Place
import com.prinora.maps.helper.LifecycleActiveQueue

class PlacesResultHandler(val owner: PlacesAutocompleteHelper,
                          val startTime: Long,
                          val query: String,
                          private val queue: LifecycleActiveQueue,
                          val callback: (List<Place>) -> Unit) : (List<Place>) -> Unit {
  override fun invoke(places: List<Place>) {
    val now = System.currentTimeMillis()
    val diff = now - startTime
    owner.tracker.log("PlacesAutocompleteHelper", "PerfMatters Server returned ${places.size} results for " +
            "'$query' after $diff ms")
    synchronized(owner.state) {
      owner.state.query = query
    }
    queue.queueWhenAlive(PlacesResultsDispatcher(this, places))
  }
}
