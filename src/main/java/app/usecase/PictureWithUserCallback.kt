/*
 * Rebuilds an uploaded album picture so that its user comes from the use case's myUser id, msisdn
 * value and username. The picture's id, image URL, thumbnail URL and sending date are kept, and
 * errors pass straight through.
 */
package app.usecase

import app.image.loader.ResultCallback
import com.prinora.domain.entity.AlbumPicture
import com.prinora.domain.entity.User

class PictureWithUserCallback(private val source: UploadAlbumImageUseCase,
                              private val callback: ResultCallback<AlbumPicture>)
    : ResultCallback<AlbumPicture> {

    override fun onError(exception: Throwable) {
        callback.onError(exception)
    }

    override fun onSuccess(response: AlbumPicture) {
        with(response) {
            callback.onSuccess(AlbumPicture(id, imageUrl, User(source.myUser.id!!, source.myUser.msisdn!!.value, source.myUser.username!!), thumbnailUrl, sendingDate))
        }
    }
}
