/*
 * When a search row becomes visible, it marks the row seen through the search presenter and hands
 * over a RelationshipUpdateAction to run afterwards.
 */
package app.presenter

import com.prinora.domain.entity.SearchItem
import com.prinora.domain.entity.Type
import unnamed.RelationshipUpdateAction

class SearchItemVisibleHandler(private val presenter: SearchPresenter) : Function1<SearchItem, Unit> {

    override fun invoke(item: SearchItem) {
        with(presenter){
            // Live relationships use the live relationship's id with first argument 1. The three
            // other relationship types use the item id with 0 and return without marking when that
            // id is null. Every other type is ignored.
            when(item.type){
                Type.LIVE_RELATIONSHIP -> {markRowSeen(item.liveRelationship!!.id, RelationshipUpdateAction(1, presenter, item))}
                Type.RELATIONSHIP_WITH_ACTIVITY -> {markRowSeen(id = item.id?:return, after = RelationshipUpdateAction(0, item.id!!, presenter))}
                Type.RELATIONSHIP_INDIVIDUAL_WITHOUT_ACTIVITY -> {markRowSeen(id = item.id?:return, after = RelationshipUpdateAction(0, item.id!!, presenter))}
                Type.RELATIONSHIP_GROUP_WITHOUT_ACTIVITY -> {markRowSeen(id = item.id?:return, after = RelationshipUpdateAction(0, item.id!!, presenter))}
                else -> {}
            }
        }

    }

}
