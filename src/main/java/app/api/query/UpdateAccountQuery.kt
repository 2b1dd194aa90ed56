/*
 * Uploads account files as multipart parts with an empty "input":{} and returns the URL of one
 * avatar thumbnail from the updated user.
 */
package app.api.query

import app.graphql.GraphQlRequest
import app.util.getJsonThumbnail

class UpdateAccountQuery(
        private val dataFiles: List<GraphQlRequest.MultipartData>
) : BaseVariablesQuery<String>(null) {
    override val mutation: Boolean
        get() = true

    override val operationName: String
        get() = "users:UpdateAccount"
    override val multipartParts: List<GraphQlRequest.MultipartData>
        get() = dataFiles

    override fun parseData(response: String): String? {
        val json = parseResponse(response).let { root ->
            root.getJSONObject("data")
                    .getJSONObject("updateAccount")
                    .getJSONObject("user")
                    .getJSONObject("properties")
                    .getJSONObject("avatar")
                    .getJSONArray("thumbnails")
        }
        // getJsonThumbnail chooses the entry. If it returns null, !! throws a NullPointerException
        // here.
        return json.getJsonThumbnail()!!.run {
            this.getString("url")
        }
    }
}
