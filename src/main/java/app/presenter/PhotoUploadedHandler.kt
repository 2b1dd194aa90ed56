/*
 * Reloads the album on an upload event only when the event's relationship id matches the
 * presenter's.
 */
package app.presenter

import com.prinora.maps.PhotoUploadedEvent

class PhotoUploadedHandler(val presenter: PhotosPresenter) : (PhotoUploadedEvent) -> Unit {
    override fun invoke(event: PhotoUploadedEvent) {
        if (presenter.relationshipId == event.data.relationshipId.value) {
            presenter.loadAlbum()
        }
    }
}
