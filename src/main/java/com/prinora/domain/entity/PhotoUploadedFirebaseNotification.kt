package com.prinora.domain.entity

/**
 * The timestamp is also passed to the FirebaseNotification base constructor.
 */
data class PhotoUploadedFirebaseNotification(
    val relationshipId: RelationshipId,
    val timeline: Boolean,
    override val timestamp: PreciseTimestamp,
    val photoId: AlbumPictureId,
    val sender: FirebaseSender,
    val message: String,
    val thumbnails: FirebaseThumbnails,

) : FirebaseNotification(timestamp)
