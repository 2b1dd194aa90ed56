/*
 * Presenter for the crop screen. start3 publishes the input URI so the view can load it.
 * saveCroppedImage writes the cropped bitmap as a PNG to the input's output URI and then tells the
 * navigator the image is saved. A null bitmap or an IOException during saving ends in the
 * navigator's error.
 */
package app.presenter

import android.graphics.Bitmap
import android.net.Uri
import app.core.Tracker
import app.livedata.DistinctLiveData
import app.navigation.view.AuxiliaryView
import app.ui.screens.ImageCropContract
import com.prinora.fami.R
import java.io.IOException

class ImageCropperPresenter : InputPresenter<ImageCropContract.Input, ImageCropContract, AuxiliaryView>() {

    val outputUriSubject = DistinctLiveData<Uri>()

    val imageCropper = withAppComponent { it.createBaseContextHelper() }

    override fun start3() {
        outputUriSubject.value = getInput().inputUri
    }

    fun saveCroppedImage(bitmap: Bitmap?) {
        if (bitmap != null) {
            logger.info("ImageCropperPresenter", "Cropped image is ${bitmap.width}x${bitmap.height}px")
            try {
                imageCropper.saveBitmap(bitmap, getInput().outputUri, Bitmap.CompressFormat.PNG)
                // The bitmap is recycled only after saveBitmap has returned, because recycling it
                // earlier would leave nothing to write.
                bitmap.recycle()
                navigator!!.onImageSaved()
            } catch (ex: IOException) {
                logger.log(Tracker.LogLevel.ERROR, "Save image failed Image is $bitmap ${bitmap.width}x${bitmap.height}", ex, "ImageCropperPresenter")
                showCropError()
            }

        } else {
            // A null bitmap shows a load-failure message on the view and also triggers the
            // navigator error.
            view!!.showMessageRes(R.string.icp_error_photo_not_load)
            showCropError()
        }
    }

    fun showCropError() {
        navigator!!.showError()
    }
}
