package app.nav.state

import app.album.photos.PhotoAdapter

/**
 * A group's photo album: the grid of pictures, or an empty state.
 */
interface AlbumView : BaseView {
    fun clearAlbum()
    fun showTitle(title: String)
    fun setAlbumAdapter(adapter: PhotoAdapter, columnCount: Int)
    fun showAlbum()
    fun showEmpty()
}
