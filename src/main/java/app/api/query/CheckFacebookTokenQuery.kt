/*
 * Checks a Facebook access token by requesting the Graph API me endpoint, with the token passed as
 * a query parameter.
 */
package app.api.query

import app.core.Tracker
import app.graphql.GraphQlOperation
import okhttp3.HttpUrl
import org.json.JSONObject

class CheckFacebookTokenQuery(
        private val token: String
) : GraphQlOperation<Boolean>() {

    override val bodyType: String
        get() = "CheckFacebookTokenQuery"
    override val url: String
        get() = "https://graph.facebook.com/me"

    override val client: HttpUrl
        get() = HttpUrl.Builder()
                .baseAddress("facebook.url", "https://graph.facebook.com/")
                .addPathSegments("me")
                .addQueryParameter("access_token", token)
                .build()

    override fun parseResponse(json: String, tracker: Tracker): Boolean =
        try {
            val jsonObject = JSONObject(json)
            // A token counts as valid only when the reply has both name and id. Unparsable JSON
            // returns false here, so the caller gets onSuccess(false) rather than onError.
            jsonObject.has("name") && jsonObject.has("id")
        } catch (ex: Exception) {
            false
        }

}
