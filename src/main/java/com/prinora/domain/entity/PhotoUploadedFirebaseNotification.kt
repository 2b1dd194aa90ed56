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

) : FirebaseNotification(timestamp) {
    /** A push's fields as text; eventTime, the time it was received, stands as its timestamp. */
    constructor(eventTime: PreciseTimestamp, relationshipId: String, isFromUser: Boolean, photoId: String,
                sender: FirebaseSender, message: String, thumbnails: FirebaseThumbnails) :
            this(RelationshipId(relationshipId), isFromUser, eventTime, AlbumPictureId(photoId), sender, message, thumbnails)
}
