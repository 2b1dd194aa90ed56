package app.nav.state

import app.album.photos.PhotoAdapter

/**
 * What PhotoListView's presenter asks of its screen.
 */
interface PhotoListView : BaseView {
    fun showEmptyState()
    fun showUploadButton()
    fun showPhotoList()
    fun showPhotoSourceDialog()
    fun getSpanSize(position: Int): Int
    fun setupGrid(adapter: PhotoAdapter, columnCount: Int)
    fun showDownloadProgress()
    fun setDownloadText(text: String)
}
