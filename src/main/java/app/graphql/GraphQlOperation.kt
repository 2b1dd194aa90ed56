package app.graphql

import app.core.Tracker
import c1.w
import org.json.JSONException

abstract class GraphQlOperation<T> {

    abstract val url: String
    abstract val bodyType: String
    abstract val client: w

    /**
     * Implementations may throw JSONException for malformed response text.
     */
    @Throws(JSONException::class)
    abstract fun parseResponse(response: String, tracker: Tracker) : T
}
