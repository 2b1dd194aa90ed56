/*
 * Each photo-uploaded event queues a PhotoUploadedAction carrying this handler and the event.
 */
package app.presenter

import com.prinora.maps.PhotoUploadedEvent

private class PhotoUploadedHandler2(private val presenter: MapPresenter): (PhotoUploadedEvent) -> Unit {
    override fun invoke(event: PhotoUploadedEvent) {
        presenter.activeQueue.enqueue(PhotoUploadedAction(this, event))
    }
}
