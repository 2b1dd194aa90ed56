/*
 * Returns the relationship service's getAllRelationships result synchronously through the value
 * callback; the request is never read, so any RequestValues works.
 */
package app.usecase

import app.image.loader.ValueCallback
import service.RelationshipService

class GetLocalGroupRelationshipsUseCase(
        private val relationshipController: RelationshipService
) : SafeZoneUseCase<UseCase.RequestValues, Any>() {

    override val name = "GetLocalGroupRelationshipsUseCase"

    override fun execute(request: RequestValues, callback: ValueCallback<Any>) {
        callback.onResult(relationshipController.getAllRelationships())
    }
}
