/*
 * Handles a tap on a search result. It closes the keyboard, may record the search, clears the text
 * and shows loading. It then dispatches on the item type to open a live relationship, places, a
 * group chat or a pending dialog, or to create an individual relationship.
 */
package app.presenter

import app.usecase.SaveLastSearchUseCase
import com.prinora.domain.entity.Msisdn
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.SearchItem
import com.prinora.domain.entity.Type
import app.util.showDefault

class SearchItemClickHandler(val presenter: SearchPresenter) : (SearchItem) -> Unit {
    override fun invoke(item: SearchItem) {
        presenter.navigator.dismissKeyboard()
        // The search is saved only when the view allows saving and the original text is non-empty.
        // The timestamp is set first so that the saved item carries it.
        if (presenter.view.saveEnabled && item.searchText.original.isNotEmpty()) {
            item.lastTimeSearchInteract = presenter.dateHelper.currentTime()
            presenter.saveLastSearchUseCase.executeQuietly(SaveLastSearchUseCase.SaveLastSearchRequest(item), null)
        }
        presenter.view.clearSearchText()
        presenter.view.showLoading()
        // The live relationship, chat, with-activity and unmatched cases hide loading here. The
        // without-activity and user cases leave it showing.
        when (item.type) {
            Type.LIVE_RELATIONSHIP -> {
                presenter.view.hideLoading()
                presenter.navigator.openLiveRelationship(item.liveRelationship!!.token)
            }
            Type.RELATIONSHIP_INDIVIDUAL_WITHOUT_ACTIVITY, Type.RELATIONSHIP_GROUP_WITHOUT_ACTIVITY ->
                presenter.checkLimitAndRun(item.id!!) {
                    presenter.navigator.showDefault(item.id)
                    presenter.view.showPlaces()
                }
            Type.CHAT_ACTIVITY -> {
                presenter.view.hideLoading()
                presenter.view.openGroupChat(item.title, item.id)
            }
            Type.RELATIONSHIP_WITH_ACTIVITY -> {
                presenter.view.hideLoading()
                presenter.checkLimitAndRun(item.relationship!!.id.value) {
                    presenter.showPendingDialog(item)
                }
            }
            Type.USER_REGISTERED, Type.USER_UNREGISTERED -> {
                // Registered and unregistered users alike get a new individual relationship
                // created for their msisdn.
                presenter.createRelationshipUseCase.createRelationship(listOf(Msisdn(item.user!!.msisdn)), Relationship.Type.INDIVIDUAL, callback = RelationshipCallback3(presenter))
            }
            else -> presenter.view.hideLoading()
        }

    }
}
