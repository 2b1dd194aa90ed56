/*
 * Forwards a view click to the adapter's edit callback, if one is set.
 */
package app.album.photos

import android.view.View

class EditClickListener(private val adapter: GeofenceDetailsAdapter) : View.OnClickListener {
  override fun onClick(view: View) {
    adapter.onEditClick?.invoke()
  }
}
