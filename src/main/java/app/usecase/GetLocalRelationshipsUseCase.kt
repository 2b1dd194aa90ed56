package app.usecase

import app.image.loader.ValueCallback
import com.prinora.domain.entity.Relationship
import service.RelationshipService

/** The relationships stored on the device, as they are now. */
class GetLocalRelationshipsUseCase(
    private val relationshipController: RelationshipService
) : CallbackUseCase<UseCase.RequestValues?, List<Relationship>>() {

    override val name: String get() = "GetLocalRelationshipsUseCase"

    override fun execute(requestValues: RequestValues?, valueCallback: ValueCallback<List<Relationship>>) {
        valueCallback.onResult(relationshipController.getAllRelationships())
    }
}
