/*
 * Handles the result of fetching a relationship for OpenRelationshipAction2. A found relationship
 * is recorded as recently accessed and shown. A missing one closes the details, queues a return to
 * the home tab and shows an error. A failed fetch reports the relationship as not loaded.
 */
package app.presenter

import app.image.loader.ResultCallback
import app.ui.screens.PhotosView
import app.usecase.SetRecentlyAccessedFamiUseCase
import com.prinora.domain.entity.Relationship
import com.prinora.fami.R

class RelationshipCallback(
    val owner: OpenRelationshipAction2,
    val expectedRelationshipId: String?
) : ResultCallback<Relationship?> {

    override fun onSuccess(result: Relationship?) {
        with(owner.owner) {
            if (result != null) {
                setRecentlyAccessedFamiUseCase.execute(SetRecentlyAccessedFamiUseCase.RequestValues(result.id, null), NoOpAction)
                showRelationship(result)
            } else {
                navigator.closeRelationshipDetails()
                // no relationship: go back to the home tab and show an error
                activeQueue.enqueue(OpenRelationshipAction2(this, PhotosView.HomeTab.HOME))
                view.showMessageRes(R.string.error_you_are_not_in_group_default)
            }
            // The load is finished only if this response is for the id still pending, so a reply
            // to an earlier request does not end a newer load.
            if (expectedRelationshipId == pendingRelationshipId) onRelationshipLoadFinished(null)
        }
    }

    override fun onError(exception: Throwable) {
        with(owner.owner) {
            MapPresenter.onRelationshipNotLoaded(this)
            if (expectedRelationshipId == pendingRelationshipId) onRelationshipLoadFinished(exception)
        }
    }
}
