package app.presenter

import com.prinora.domain.entity.Place

class PlacesResultHandler(
  val presenter: MeetingPointPresenter,
  val query: String
) : Function1<List<Place>, Unit> {
  override fun invoke(places: List<Place>) {
    if (places.isEmpty() && query.isNotEmpty()) {
      // An empty result only replaces the list when the query shares no prefix with the last one
      val commonPrefix = presenter.lastQuery.commonPrefixWith(query)
      if (commonPrefix.isEmpty()) {
        presenter.placeSearchAdapter!!.setPlaces(places)
      }
    } else {
      // lastQuery only advances on non-empty results or an empty query, so later empty results are
      // compared against it.
      presenter.lastQuery = query
      presenter.placeSearchAdapter!!.setPlaces(places)
    }

    presenter.view.notifyDataChanged()
  }
}
