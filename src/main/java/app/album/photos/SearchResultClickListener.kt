/*
 * On each tap, hands the stored search item to the search adapter's onSearchClick callback; the
 * view is unused.
 */
package app.album.photos

import android.view.View
import com.prinora.domain.entity.SearchItem

class SearchResultClickListener(
    private val adapter: SearchAdapter, private val searchItem: SearchItem
) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.onSearchClick.invoke(searchItem)
    }
}
