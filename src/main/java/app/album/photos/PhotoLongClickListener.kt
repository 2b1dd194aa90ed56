/*
 * On a long press outside selection mode, starts selection with the pressed photo and tells the
 * callback; returning true consumes the press in every case.
 */
package app.album.photos

import android.view.View

class PhotoLongClickListener(
    private val photoAdapter: PhotoAdapter,
    private val photoViewHolder: PhotoAdapter.PhotoViewHolder
) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        if (!photoAdapter.isSelectionMode) {
            photoAdapter.enterSelectionMode(photoViewHolder.adapterPosition)
            photoAdapter.callback.onPhotoLongClicked()
        }
        return true
    }

}
