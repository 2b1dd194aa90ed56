/*
 * Turns photo-grid gestures into presenter actions. A tap opens the picture full size. A long
 * press enters selection mode with a title counting one photo. Each selection change re-titles the
 * screen with the adapter's current selected count.
 */
package app.presenter

import app.album.photos.PhotoAdapter
import com.prinora.domain.entity.AlbumPicture
import com.prinora.fami.R

internal class AlbumPictureListener(val presenter: PhotosPresenter) : PhotoAdapter.PhotoCallback {
    override fun onPhotoClicked(albumPicture: AlbumPicture) {
        // Throws if the picture has no owner.
        presenter.navigator.showBigPicture(albumPicture.imageUrl, albumPicture.owner!!)
    }

    override fun onPhotoLongClicked() {
        presenter.view.enterSelectionMode()
        val title = presenter.getFormattedString(R.string.photo_download_times, "1")
        presenter.view.showTitle(title)
    }

    override fun onPhotoSelectionChanged(albumPicture: AlbumPicture) {
        // The adapter exists only after a successful album load, so a selection change before then
        // throws here.
        val adapter = presenter.albumAdapter!!
        val formattedTitle = presenter.getFormattedString(R.string.photo_download_times, adapter.selectedPictures.size.toString())
        presenter.view.showTitle(formattedTitle)
    }
}
