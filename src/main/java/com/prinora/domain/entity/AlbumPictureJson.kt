package com.prinora.domain.entity

/**
 * Wire form that holds only the owner's id; AlbumPicture needs a resolved User.
 */
data class AlbumPictureJson(
    val id: AlbumPictureId,
    val imageUrl: String,
    val ownerId: UserId,
    val thumbnailUrl: String,
    //actually represents a timestamp in Millis
    val sendingDate: Millis,
) : BaseEntity
