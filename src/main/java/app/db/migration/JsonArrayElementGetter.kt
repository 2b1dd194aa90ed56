/*
 * Maps an index to the array's JSONObject; getJSONObject throws JSONException otherwise.
 */
package app.db.migration

import org.json.JSONArray
import org.json.JSONObject

class JsonArrayElementGetter(private val array: JSONArray) : (Int) -> JSONObject {
    override fun invoke(index: Int): JSONObject {
        return array.getJSONObject(index)
    }
}
