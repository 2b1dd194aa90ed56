/*
 * Function object used by PlaceByGidRequest to turn each feature into a nullable Place via
 * parsePeliasPlace.
 */
package app.api.query

import com.prinora.domain.entity.Place
import app.util.parsePeliasPlace
import org.json.JSONObject

internal object PlaceJsonMapper : (JSONObject) -> Place? {
  override fun invoke(json: JSONObject): Place? = json.parsePeliasPlace()
}
