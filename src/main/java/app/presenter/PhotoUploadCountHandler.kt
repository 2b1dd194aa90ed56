/*
 * Finishes a photo batch: warns when some failed, resets the album, hides loading and reports the
 * count.
 */
package app.presenter

import app.core.Tracker
import com.prinora.fami.R

class PhotoUploadCountHandler(val presenter: PhotosPresenter) : (Int, Int) -> Unit {
    override fun invoke(photoCount: Int, failedCount: Int) {
        // For 5 photos with 2 failures, the warning reads "Downloaded 5 images, failed 2". Zero
        // failures log nothing.
        if (failedCount > 0) {
            presenter.logger.warn(
                    Tracker.LogLevel.WARN,
                    "Downloaded $photoCount images, failed $failedCount",
                    "PhotosPresenter")
        }
        presenter.resetAlbum()
        presenter.view.hideLoading()
        presenter.view.showMessage(presenter.getAppContext().getString(R.string.photos_result, photoCount))
    }
}
