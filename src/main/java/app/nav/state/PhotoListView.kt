package app.nav.state

import app.album.photos.PhotoAdapter

/**
 * The album screen under the names it implements; the presenter's album calls lead to them.
 */
interface PhotoListView : AlbumView {
    fun showEmptyState()
    fun showUploadButton()
    fun showPhotoList()
    fun setupGrid(adapter: PhotoAdapter, columnCount: Int)

    /** Leaving selection mode brings the upload button back in place of cancel. */
    override fun clearAlbum() = showUploadButton()

    /** The album's title is the download button's text (the count of selected pictures). */
    override fun showTitle(title: String) = setDownloadText(title)

    override fun setAlbumAdapter(adapter: PhotoAdapter, columnCount: Int) = setupGrid(adapter, columnCount)

    override fun showAlbum() = showPhotoList()

    override fun showEmpty() = showEmptyState()

    /** In selection mode cancel takes the upload button's place. */
    override fun enterSelectionMode() = showDownloadProgress()
}
