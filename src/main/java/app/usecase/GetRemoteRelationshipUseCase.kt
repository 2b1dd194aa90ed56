package app.usecase

import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.RelationshipId
import service.RelationshipService
import service.UserService
import app.image.loader.ResultCallback

/**
 * Use case to make a call to the controller
 * to fetch a specific relationship from the remote server.
 */
class GetRemoteRelationshipUseCase(val relationshipController: RelationshipService,
                                        val userController: UserService) 
    : UseCase<UseCase.RequestValues, Any?>() {

    class RelationshipIdValues(val relationshipId: String) : RequestValues

    override fun execute(requestValues: RequestValues, callback: ResultCallback<Any?>) {
        val castRequestValues = requestValues as RelationshipIdValues
        //Tell the controller to fetch the relationship and the callback will be called when successful
        relationshipController.fetchRelationshipById(
                castRequestValues.relationshipId,
                callback = RelationshipUpdateCallback(this, callback, castRequestValues))
    }

    override val name = "GetRemoteRelationshipUseCase"

    /**
     * A typed shortcut that builds the values from the id and runs through executeUseCase rather
     * than calling execute directly.
     */
    @Suppress("UNCHECKED_CAST")
    fun fetchRelationship(relationshipId: String, callback: ResultCallback<Relationship>) =
            executeUseCase(RelationshipIdValues(relationshipId), callback as ResultCallback<Any?>)

    fun fetchRelationship(relationshipId: RelationshipId, callback: ResultCallback<Relationship>) =
            fetchRelationship(relationshipId.value, callback)
}
