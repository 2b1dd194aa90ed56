/*
 * Offers a choice of camera or gallery under a title resource. The chosen image, or a
 * cancellation, reaches the PhotoCallback that was set.
 */
package app.navigation.view

import com.prinora.domain.entity.ImageData

interface PhotoView2 : ActivityView {

    fun showImageSourceDialog(title: Int, openCameraAction: () -> Unit, openGalleryAction: () -> Unit)

    fun setPhotoCallback(listener: PhotoCallback)

    interface PhotoCallback {
        fun onImageSelected(imageData: ImageData)

        fun onCancelled()
    }
}
