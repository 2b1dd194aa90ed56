/*
 * Function object that hands one JSON object to parsePeliasPlace and returns its nullable Place.
 */
package app.api.query

import com.prinora.domain.entity.Place
import app.util.parsePeliasPlace
import org.json.JSONObject

internal object PlaceResultMapper : (JSONObject) -> Place? {
  override fun invoke(json: JSONObject): Place? {
    return json.parsePeliasPlace()
  }
}
