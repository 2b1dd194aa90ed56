/*
 * Uploads photo files as multipart parts for a relationship, flagged as a chat attachment or not.
 * It maps the returned photo to an AlbumPicture with its full image URL and the one thumbnail URL
 * picked by getJsonThumbnail.
 */
package com.prinora.data.network.query

import app.graphql.GraphQlRequest.MultipartData
import app.api.query.BaseVariablesQuery
import app.graphql.AbstractGraphQlRequest.GraphQlMarker
import app.util.getJsonThumbnail
import com.prinora.domain.entity.AlbumPicture
import com.prinora.domain.entity.AlbumPictureId
import com.prinora.domain.entity.Millis
import com.prinora.domain.entity.User
import org.json.JSONException

class UploadImageMutation(variables: Variables,
                          private val dataFiles: List<MultipartData>) : BaseVariablesQuery<UploadImageMutation.Variables>(variables) {

    override val operationName = "photos:UploadPhoto"

    override val multipartParts: List<MultipartData> get() = dataFiles

    data class Variables(
            val relationshipId: String,
            val chatAttachment: Boolean) : GraphQlMarker

    override val isCacheable: Boolean get() = authRequired

    private val authRequired = true

    @Throws(JSONException::class)
    override fun parseData(response: String): Any {
        val jsonObject = parseResponse(response).getJSONObject("data").getJSONObject("uploadPhoto").getJSONObject("photo")
        // The owner is not read from the response; it is built from three empty strings.
        return AlbumPicture(
                id = AlbumPictureId(jsonObject.getString("id")),
                imageUrl = jsonObject.getJSONObject("image").getString("url"),
                owner = User("", "", ""),
                thumbnailUrl = jsonObject.getJSONObject("image").getJSONArray("thumbnails").getJsonThumbnail()!!.getString("url"),
                sendingDate = Millis(jsonObject.getLong("created") * 1000))
    }
}
