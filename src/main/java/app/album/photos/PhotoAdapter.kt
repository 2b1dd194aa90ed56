/*
 * Builds a RecyclerView list of date title rows and photo cells from album pictures, and runs a
 * multi-select mode over the photos. The constructor builds items once, so adding to or removing
 * from the passed list later has no effect. The click listeners read isSelectionMode and items,
 * then route input into enterSelectionMode or setPictureSelected. Those two keep selectedPictures
 * and each item's selected flag in step.
 */
package app.album.photos

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core2.TimeFormatter
import com.prinora.domain.entity.AlbumPicture
import com.prinora.fami.R
import com.prinora.maps.component.InternetImageView

class PhotoAdapter(
   val context: Context,
   albumPictureList: ArrayList<AlbumPicture>,
   val thumbnailSize: Int,
   val dateHelper: TimeFormatter,
   val callback: PhotoCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

   /**
    * Read by the click listeners to choose between opening a photo and toggling its selection;
    * while true, bound photo cells show their checkbox.
    */
   var isSelectionMode = false
   /**
    * Flat row model in adapter order: each entry is either a title (date set) or a photo (picture
    * set).
    */
   val items = ArrayList<PhotoItem>()
   /**
    * Written only while the constructor builds the rows; it holds the date of the most recent
    * title row.
    */
   var lastDate = ""
   var firstDate = ""
   var selectedPictures = ArrayList<AlbumPicture>()

   init {
      // A date title row is inserted whenever the formatted date changes
      for (picture in albumPictureList) {
         // For the first picture firstDate is still empty, so that picture opens the first title
         // row. Titles mark changes rather than groups: dates A, A, B, A give title A, photo,
         // photo, title B, photo, title A, photo.
         if (firstDate.isEmpty()) {
            firstDate = dateHelper.formatTimeOfDay(picture.sendingDate.value)
            lastDate = firstDate
            items.add(PhotoItem(date = firstDate))
         } else {
            val date = dateHelper.formatTimeOfDay(picture.sendingDate.value)
            if (lastDate != date) {
               lastDate = date
               items.add(PhotoItem(date = date))
            }
         }
         items.add(PhotoItem(picture = picture))
      }
   }

   override fun getItemCount(): Int {
      return items.size
   }

   override fun getItemViewType(position: Int): Int {
      return if (items[position].date != null) {
         TITLE_VIEW_TYPE
      } else {
         PHOTO_VIEW_TYPE
      }
   }

   override fun onBindViewHolder(
      holder: RecyclerView.ViewHolder,
      position: Int
   ) {
      when (holder.itemViewType) {
         TITLE_VIEW_TYPE -> {
            val titleViewHolder = holder as TitleViewHolder
            titleViewHolder.title.text = items[position].date!!
         }
         PHOTO_VIEW_TYPE -> {
            val photoViewHolder = holder as PhotoViewHolder
            // The thumbnail is requested as a thumbnailSize square, with corners rounded by the
            // photo_corner_radius dimension.
            photoViewHolder.image.loadUrlWithSize(
               items[position].picture!!.thumbnailUrl,
               thumbnailSize,
               thumbnailSize,
               context.resources.getDimensionPixelSize(R.dimen.photo_corner_radius).toFloat()
            )
            photoViewHolder.name.text = items[position].picture!!.owner?.username
            // Both branches set the checkbox state because a recycled holder may still carry the
            // previous row's check.
            if (isSelectionMode) {
               photoViewHolder.checkBox.isChecked = items[position].selected
               photoViewHolder.checkBox.visibility = View.VISIBLE
            } else {
               photoViewHolder.checkBox.isChecked = false
               photoViewHolder.checkBox.visibility = View.GONE
            }

            // Listeners are replaced on each bind. The image listeners read the holder's adapter
            // position when clicked, while the checkbox listener keeps the position it was bound
            // with.
            photoViewHolder.image.setOnClickListener(PhotoClickListener(this, photoViewHolder))

            photoViewHolder.image.setOnLongClickListener(PhotoLongClickListener(this, photoViewHolder))

            photoViewHolder.checkBox.setOnClickListener(CheckBoxClickListener(this, position))
         }
      }
   }

   override fun onCreateViewHolder(
      parent: ViewGroup,
      viewType: Int
   ): RecyclerView.ViewHolder {
      when (viewType) {
         TITLE_VIEW_TYPE -> return TitleViewHolder(
            LayoutInflater.from(parent.context).inflate(
               R.layout.item_photos_title, parent, false
            )
         )
         PHOTO_VIEW_TYPE -> return PhotoViewHolder(
            LayoutInflater.from(parent.context).inflate(
               R.layout.item_photos, parent, false
            )
         )
      }
      return PhotoViewHolder(
         LayoutInflater.from(parent.context).inflate(
            R.layout.item_photos, parent, false
         )
      )
   }

   /**
    * Runs on a long press. It marks the pressed photo selected only if the holder still has a
    * position, then rebinds every row so all checkboxes appear.
    */
   fun enterSelectionMode(position: Int) {
      isSelectionMode = true
      if (position != RecyclerView.NO_POSITION) {
         selectedPictures.add(items[position].picture!!)
         items[position].selected = true
      }
      notifyItemRangeChanged(0, items.size)
   }

   inner class TitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
      val title: TextView = itemView.findViewById(R.id.tvTitlePhotos)
   }

   inner class PhotoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
      val image: InternetImageView = itemView.findViewById(R.id.iivPhoto)
      val name: TextView = itemView.findViewById(R.id.tvNamePhoto)
      val checkBox: CheckBox = itemView.findViewById(R.id.cbSelectPhoto)
   }

   interface PhotoCallback {
      fun onPhotoClicked(picture: AlbumPicture)
      fun onPhotoLongClicked()
      fun onPhotoSelectionChanged(picture: AlbumPicture)
   }

   companion object {
      private const val TITLE_VIEW_TYPE = 0
      private const val PHOTO_VIEW_TYPE = 1

      /**
       * Changes the item's flag and selectedPictures together, then reports the picture to the
       * callback, whether it was added or removed. The position must be a photo row, because
       * picture is dereferenced with !!.
       */
      @JvmStatic
      fun setPictureSelected(
         photoAdapter: PhotoAdapter,
         isChecked: Boolean,
         position: Int
      ) {
        if (isChecked) {
           photoAdapter.selectedPictures.add(photoAdapter.items[position].picture!!)
           photoAdapter.items[position].selected = true
        } else {
           photoAdapter.selectedPictures.remove(photoAdapter.items[position].picture!!)
           photoAdapter.items[position].selected = false
        }

        photoAdapter.callback.onPhotoSelectionChanged(
           photoAdapter.items[position].picture!!
        )
      }
   }

   inner class CheckBoxClickListener(
      private val photoAdapter: PhotoAdapter,
      private val position: Int
   ) : View.OnClickListener {
      override fun onClick(view: View) {
         setPictureSelected(photoAdapter, (view as CheckBox).isChecked, position)
      }
   }

   /**
    * The constructor sets exactly one of picture or date, and selected is only changed on photo
    * rows.
    */
   class PhotoItem(
      val picture: AlbumPicture? = null,
      val date: String? = null,
      var selected: Boolean = false
   )
}
