/*
 * Click listener that reports its fixed search item to the search adapter when tapped.
 */
package app.album.photos

import android.view.View
import com.prinora.domain.entity.SearchItem

class SearchItemClickListener2(
    private val controller: SearchAdapter,
    private val item: SearchItem
) : View.OnClickListener {
  override fun onClick(view: View) {
    controller.onSearchClick(item)
  }
}
