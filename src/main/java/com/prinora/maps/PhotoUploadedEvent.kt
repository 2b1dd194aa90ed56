package com.prinora.maps

import app.core2.Event
import com.prinora.domain.entity.PhotoUploadedFirebaseNotification

/**
 * Fires when a new photo is uploaded (after receiving a Firebase push).
 */
class PhotoUploadedEvent(val data: PhotoUploadedFirebaseNotification) : Event
