/*
 * Declares a GraphQL operation's url, body type and HttpUrl, plus parsing of response text into T.
 */
package app.graphql

import app.core.Tracker
import okhttp3.HttpUrl
import org.json.JSONException

abstract class GraphQlOperation<T> {

    abstract val url: String
    abstract val bodyType: String
    abstract val client: HttpUrl

    @Throws(JSONException::class)
    abstract fun parseResponse(response: String, tracker: Tracker) : T
}
