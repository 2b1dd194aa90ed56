package app.nav.state

import androidx.annotation.StringRes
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
    fun showMessageRes2(@StringRes messageRes: Int)
}
