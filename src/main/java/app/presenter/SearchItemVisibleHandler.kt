package app.presenter

import com.prinora.domain.entity.SearchItem

class SearchItemVisibleHandler(private val presenter: SearchPresenter) : Function1<SearchItem, Unit> {

    /**
     * A row is marked seen when it becomes visible. Group, create, and mirror active or incoming
     * rows are never marked.
     */
    override fun invoke(item: SearchItem) {
        with(presenter){
            when(item.type){
                // Active requests are keyed by the live relationship's id, which must be present,
                // and the action receives the item itself.
                SearchItem.Type.REQUEST_ACTIVE -> {markRowSeen(item.liveRelationship!!.id, RelationshipUpdateAction(1, presenter, item))}
                SearchItem.Type.REQUEST_GROUP -> {}
                // An item without an id returns early, skipping the mark.
                SearchItem.Type.REQUEST_INCOMING -> {markRowSeen(id = item.id?:return, action = RelationshipUpdateAction(0, item.id!!, presenter))}
                SearchItem.Type.REQUEST_CREATE -> {}
                SearchItem.Type.REQUEST_INDIVIDUAL -> {markRowSeen(id = item.id?:return, action = RelationshipUpdateAction(0, item.id!!, presenter))}
                SearchItem.Type.REQUEST_OUTGOING -> {markRowSeen(id = item.id?:return, action = RelationshipUpdateAction(0, item.id!!, presenter))}
                SearchItem.Type.REQUEST_SENT -> {markRowSeen(id = item.id?:return, action = RelationshipUpdateAction(0, item.id!!, presenter))}
                SearchItem.Type.MIRROR_OUTGOING -> {markRowSeen(id = item.id?:return, action = RelationshipUpdateAction(0, item.id!!, presenter))}
                SearchItem.Type.MIRROR_ACTIVE -> {}
                SearchItem.Type.MIRROR_INCOMING -> {}
            }
        }

    }

}
