/*
 * Builds a Country from a JSON object using "cca2", the first entry of "callingCodes" and "name",
 * returning null when a key is missing or the array is empty.
 */
package app.lives.parser

import com.prinora.domain.entity.Country
import org.json.JSONException
import org.json.JSONObject

object CountryParser : (JSONObject) -> Country? {
    override fun invoke(json: JSONObject) = try {
        Country(
                twoLetterCode = json.getString("cca2"),
                prefix = json.getJSONArray("callingCodes")[0] as String,
                name = json.getString("name")
        )
    } catch (ex: JSONException) {
        null
    }
}
