/*
 * Receives the JPEG bytes of a picked image for CreateGroupPresenter. On success it shows the
 * image by its Uri and keeps the bytes on the presenter for a later save. On failure it hides
 * loading and shows the error.
 */
package app.presenter

import android.net.Uri
import app.image.loader.ResultCallback
import com.prinora.domain.entity.JpgByteArray

class AvatarUploadCallback(private val presenter: CreateGroupPresenter, private val imageUri: Uri) : ResultCallback<JpgByteArray> {
    override fun onError(exception: Throwable) {
        presenter.view.hideLoading()
        presenter.view.showError(exception)
    }

    override fun onSuccess(response: JpgByteArray) {
        val avatar = response.data
        presenter.view.hideLoading()
        presenter.view.showImage(imageUri.toString())
        presenter.avatarBytes = avatar
    }

}
