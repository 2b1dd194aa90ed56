/*
 * On tap, passes the wola and a RelationshipId built from the search item's id to
 * onAcceptWolaRequestClick; a null id throws.
 */
package app.album.photos

import android.view.View
import com.prinora.domain.entity.RelationshipId
import com.prinora.domain.entity.SearchItem
import com.prinora.domain.entity.Wola

class RelationshipClickListener(private val adapter: SearchAdapter, private val wola: Wola, private val searchItem: SearchItem) : View.OnClickListener{

    override fun onClick(v: View) {
        adapter.onAcceptWolaRequestClick.invoke(wola, RelationshipId(searchItem.id!!))
    }
}
