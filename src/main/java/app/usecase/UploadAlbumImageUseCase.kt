/*
 * Uploads the image file at the request's path to the album of the given relationship. Each upload
 * gets a new random name. Completion goes through a PictureWithUserCallback built from this use
 * case and the caller's callback.
 */
package app.usecase

import com.prinora.domain.entity.AlbumPicture
import com.prinora.domain.entity.ImageData
import service.RelationshipService
import service.UserService
import app.image.loader.ResultCallback
import java.io.File
import java.util.UUID

/**
 * Usecase to upload an image to our album on the controller.
 */
class UploadAlbumImageUseCase(val relationshipController: RelationshipService,
                                    userController: UserService)
    : UseCase<UseCase.RequestValues, AlbumPicture>() {

    class UploadAlbumImageValues(val relationshipId: String, val image: ImageData, val sendingDate: Long? = null) : RequestValues

    /**
     * Fetched once when the use case is built, so later changes to the user are not reflected
     * here.
     */
    val myUser = userController.getMyUser()

    override fun execute(requestValues: RequestValues, callback: ResultCallback<AlbumPicture>) {
        // Requests must be UploadAlbumImageValues, or the cast fails.
        val movedRequestValues = requestValues as UploadAlbumImageValues
        // The name is "image_" followed by a random UUID, so repeated uploads of the same file get
        // distinct names.
        relationshipController.uploadAlbumPicture(
                movedRequestValues.relationshipId,
                false,
                File(movedRequestValues.image.path),
                "image_${UUID.randomUUID()}",
                onComplete = PictureWithUserCallback(this, callback)
        )
    }

    override val name = "UploadAlbumImageUseCase"
}
