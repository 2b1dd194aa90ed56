/*
 * Function object that saves each relationship it receives through the owning use case's
 * relationship service.
 */
package app.usecase

import com.prinora.domain.entity.Relationship

class RelationshipSaverAction(private val owner: UpgradeWolaUseCase) : (Relationship) -> Unit {
    override fun invoke(p1: Relationship) {
        owner.relationshipController.saveRelationship(p1)
    }
}
