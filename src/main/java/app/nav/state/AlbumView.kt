package app.nav.state

import app.album.photos.PhotoAdapter

/**
 * A group's photo album: the grid of pictures, or an empty state, and the selection of pictures
 * to download.
 */
interface AlbumView : BaseView {
    fun clearAlbum()
    fun showTitle(title: String)
    fun setAlbumAdapter(adapter: PhotoAdapter, columnCount: Int)
    fun showAlbum()
    fun showEmpty()
    fun enterSelectionMode()
    fun showPhotoSourceDialog()
    fun showDownloadProgress()
    fun setDownloadText(text: String)
}
