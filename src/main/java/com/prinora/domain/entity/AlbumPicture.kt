/*
 * Album picture whose owner is a resolved User instead of the owner id kept by the JSON form.
 */
package com.prinora.domain.entity

data class AlbumPicture(
    val id: AlbumPictureId,
    val imageUrl: String,
    val owner: User?,
    val thumbnailUrl: String,
    //actually represents a timestamp in Millis
    val sendingDate: Millis,
) : BaseEntity {
    /**
     * Takes the owner from the user argument; json.ownerId is not read here.
     */
    constructor(json: AlbumPictureJson, user: User) : this(
        id = json.id,
        imageUrl = json.imageUrl,
        owner = user,
        thumbnailUrl = json.thumbnailUrl,
        sendingDate = json.sendingDate,
    )
}
