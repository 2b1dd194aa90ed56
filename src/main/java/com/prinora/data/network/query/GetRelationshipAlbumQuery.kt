/*
 * Defines a cacheable GraphQL query, keyed by a relationship id, that reads data.photos and maps
 * each element to an AlbumPictureJson in array order. Each photo needs an owner id, an image URL
 * and a thumbnail chosen by getJsonThumbnail. A missing key or a null thumbnail fails the whole
 * parse rather than skipping that one photo.
 */
package com.prinora.data.network.query

import app.graphql.AbstractGraphQlRequest.GraphQlMarker
import app.api.query.BaseStringVariablesQuery
import app.util.getJsonThumbnail
import com.prinora.domain.entity.AlbumPictureId
import com.prinora.domain.entity.AlbumPictureJson
import com.prinora.domain.entity.Millis
import com.prinora.domain.entity.RelationshipId
import com.prinora.domain.entity.UserId

class GetRelationshipAlbumQuery(variables: Variables) : BaseStringVariablesQuery<GetRelationshipAlbumQuery.Variables>(variables) {
  override val operationName = "photos:GetPhotos"
  override val isCacheable: Boolean get() = true

  override fun parseData(response: String): Any {
    val data = parseResponse(response).getJSONObject("data").getJSONArray("photos")

    val photos = (0 until data.length()).map { index ->
      val photo = data.getJSONObject(index)

      val id = photo.getString("id")
      val userId = photo.getJSONObject("owner").getString("id")
      val pictureUrl = photo.getJSONObject("image").getString("url")
      val thumbnails = photo.getJSONObject("image").getJSONArray("thumbnails")
      val smallPictureUrl = thumbnails.getJsonThumbnail()!!.getString("url")
      // The created value is scaled by 1000 into Millis, so 1600000000 becomes 1600000000000.
      val created = photo.getLong("created") * 1000

      AlbumPictureJson(AlbumPictureId(id), pictureUrl, UserId(userId), smallPictureUrl, Millis(created))
    }

    return photos
  }

  data class Variables(
    val relationshipId: RelationshipId
  ) : GraphQlMarker
}
