/*
 * Uploads a new avatar: execute hands the request's bytes to the user service's uploadAvatar and
 * wraps the caller's callback in PersistStringCallback, so the upload result passes through that
 * wrapper before reaching the caller.
 */
package app.usecase

import android.net.Uri
import com.prinora.domain.entity.JpgByteArray
import app.image.loader.ResultCallback
import service.UserService

class ChangeAvatarUseCase(
        val userController: UserService
) : UseCase<UseCase.RequestValues, Any?>() {

    override fun execute(request: RequestValues, callback: ResultCallback<Any?>) {
        // Any other RequestValues type makes this cast throw ClassCastException before the upload
        // starts.
        request as ChangeAvatarRequest
        userController.uploadAvatar(
                request.avatarBytes,
                PersistStringCallback(
                        this,
                        callback))
    }

    override val name: String = "ChangeAvatarUseCase"

    class ChangeAvatarRequest(val avatarBytes: ByteArray) : RequestValues {
        /** The prepared JPEG's bytes; the temporary image file, if the caller keeps one, is not uploaded. */
        constructor(avatar: JpgByteArray?, tempImageUri: Uri?) : this(avatar!!.data)
    }
}
