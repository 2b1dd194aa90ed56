/*
 * Handles a tap on a photo cell. Outside selection mode it passes the row's picture to
 * onPhotoClicked; inside it, it flips the checkbox and records the new state through
 * setPictureSelected.
 */
package app.album.photos

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class PhotoClickListener(
    private val photoAdapter: PhotoAdapter,
    private val photoViewHolder: PhotoAdapter.PhotoViewHolder
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Taps on a holder with no adapter position are ignored.
        if (photoViewHolder.adapterPosition == RecyclerView.NO_POSITION) return
        if (photoAdapter.isSelectionMode) {
            photoViewHolder.checkBox.isChecked = !photoViewHolder.checkBox.isChecked
            PhotoAdapter.setPictureSelected(
                photoAdapter,
                photoViewHolder.checkBox.isChecked,
                photoViewHolder.adapterPosition
            )
        } else {
            photoAdapter.callback.onPhotoClicked(photoAdapter.items[photoViewHolder.adapterPosition].picture!!)
        }
    }
}
