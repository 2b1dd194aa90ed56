/*
 * Stores one newly added album picture in the presenter, puts it at the top of the grid under its
 * date header, then shows the album. Errors end loading and show the error.
 */
package app.presenter

import app.album.photos.PhotoAdapter
import app.image.loader.ResultCallback
import com.prinora.domain.entity.AlbumPicture

class AlbumPictureCallback(private val presenter: PhotosPresenter) : ResultCallback<AlbumPicture> {
    override fun onSuccess(response: AlbumPicture) {
        presenter.view.hideLoading()
        presenter.pictures.add(response)
        val adapter = presenter.albumAdapter
        if (adapter != null) {
            val dateHelper = adapter.dateHelper
            val dateString = dateHelper.formatTimeOfDay(response.sendingDate.value)
            // firstDate is the top header's date. A new date inserts the picture and then its
            // header at 0, so [Mon, a] becomes [Tue, new, Mon, a]. The same date places the
            // picture at 1, just under the header.
            if (dateString != adapter.firstDate) {
                adapter.firstDate = dateString
                val list = adapter.items
                list.add(0, PhotoAdapter.PhotoItem(response))
                val list2 = adapter.items
                list2.add(0, PhotoAdapter.PhotoItem(date = adapter.firstDate))
                adapter.notifyItemRangeInserted(0, 2)
            } else {
                val list3 = adapter.items
                list3.add(1, PhotoAdapter.PhotoItem(response))
                adapter.notifyItemRangeInserted(1, 1)
            }
        } else presenter.loadAlbum() // the album was empty: it has no grid yet, so it loads again
        presenter.view.showAlbum()
    }

    override fun onError(throwable: Throwable) {
        presenter.view.hideLoading()
        presenter.view.showError(throwable)
    }
}
