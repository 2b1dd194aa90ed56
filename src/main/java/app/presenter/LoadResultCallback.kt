package app.presenter

import app.album.photos.SearchAdapter
import app.image.loader.ResultCallback
import com.prinora.domain.entity.UnreadChatCount

/**
 * Stamps each row of the new search results with its chat's unread count, then shows the results
 * in the presenter's adapter. A failed count still shows the results, without counts.
 */
class LoadResultCallback(
    private val presenter: SearchPresenter,
    private val results: SearchAdapter.ResultList
) : ResultCallback<List<UnreadChatCount>> {

    override fun onSuccess(response: List<UnreadChatCount>) {
        val unreadById = response.associate { it.relationshipId to it.messagesUnread }
        for (item in results.items) {
            unreadById[item.id]?.let { item.notifications = it }
        }
        show()
    }

    override fun onError(exception: Throwable) = show()

    private fun show() {
        presenter.mSearchAppAdapter.results = results
        presenter.mSearchAppAdapter.notifier.notifyChanged()
    }
}
