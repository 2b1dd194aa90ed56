package app.usecase

import com.prinora.domain.entity.Relationship

/**
 * Saves the created relationship before the caller hears of it.
 */
class RelationshipUpdateFunction(private val owner: CreateRelationshipUseCase) : (Relationship) -> Unit {
    override fun invoke(p1: Relationship) {
        owner.relationshipController.saveRelationship(p1)
    }
}
