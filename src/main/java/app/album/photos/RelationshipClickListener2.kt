/*
 * Click listener bound to one Relationship; a click passes it to the adapter's onItemClick, and
 * does nothing while that callback is null.
 */
package app.album.photos

import android.view.View
import com.prinora.domain.entity.Relationship

internal class RelationshipClickListener2(private val owner: RelationshipSwitcherAdapter, private val relationship: Relationship, offset: Boolean) : View.OnClickListener {
    override fun onClick(view: View?) {
        owner.onItemClick?.invoke(relationship)
    }
}
