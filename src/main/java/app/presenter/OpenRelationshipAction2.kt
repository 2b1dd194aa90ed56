/*
 * Switches the map screen between the home tab and a single relationship. HOME clears the
 * selection and the shown relationships, then reloads the view and the home data. FAMI resolves a
 * relationship id and fetches that relationship, and RelationshipCallback finishes the load. When
 * no id can be found, FAMI instead reports the load as failed and finishes it with no error.
 */
package app.presenter

import app.ui.screens.PhotosView
import app.util.callDefault

class OpenRelationshipAction2 (
                val owner: MapPresenter,
                val action: PhotosView.HomeTab
        ) : () -> Unit {

    override fun invoke() {
        when (action) {
            PhotosView.HomeTab.HOME -> {
                with(owner) {
                    setSelectedRelationship(null)
                    // clear the shown relationships
                    (owner.view as PhotosView).showRelationships(emptyList())
                    with(view) {
                        showLoading()
                        refresh()
                    }
                    navigator.callDefault()
                    reloadHome()
                }
            }
            PhotosView.HomeTab.FAMI -> {
                // The partially loaded relationship's id wins, and the relationship_id screen
                // argument is only the fallback.
                val relationshipId = (owner.partialRelationship?.id)
                        ?: owner.getArguments()
                        ?.getString("relationship_id")
                if (relationshipId != null) {
                    owner.getRelationshipUseCase.getRelationship(relationshipId,
                            RelationshipCallback(
                                    this,
                                    relationshipId
                            )
                    )
                } else {
                    with(owner) {
                        MapPresenter.onRelationshipNotLoaded(owner)
                        onRelationshipLoadFinished(null)
                    }
                }
            }
        }
    }
}
