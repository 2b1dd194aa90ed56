/*
 * When invoked, navigates via the MapPresenter's navigator to the default screen for the held
 * relationship's id.
 */
package app.presenter

import app.util.showDefault
import com.prinora.domain.entity.Relationship

internal class OpenRelationshipFromListAction(private val owner: MapPresenter, private val relationship: Relationship) : () -> Unit {
    override fun invoke() {
        owner.navigator.showDefault(relationship.id)
    }

}
