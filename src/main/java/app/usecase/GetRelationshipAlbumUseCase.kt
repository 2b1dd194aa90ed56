package app.usecase

import app.image.loader.ResultCallback
import com.prinora.domain.entity.AlbumPicture
import service.RelationshipService
import service.UserService

class GetRelationshipAlbumUseCase(
    private val relationshipController: RelationshipService,
    private val userController: UserService) : UseCase<UseCase.RequestValues?, Any>() {
    override val name: String get() = "GetRelationshipAlbumUseCase"

    override fun execute(request: UseCase.RequestValues?, callback: ResultCallback<Any>) {
        // A null request or another type makes this cast throw.
        request as RequestValues

        // The result reaches the caller only through SortedResponseCallback, and userController is
        // handed on to fetchAlbum.
        relationshipController.fetchAlbum(request.relationshipId, userController,
            SortedResponseCallback(callback))
    }

    class RequestValues(val relationshipId: String) : UseCase.RequestValues

    /** Runs in the background; the album arrives on the main thread as the list of its pictures, sorted by sending date. */
    @Suppress("UNCHECKED_CAST")
    fun execute(request: RequestValues, callback: ResultCallback<List<AlbumPicture>>) =
        executeUseCase(request, callback as ResultCallback<Any>)
}
