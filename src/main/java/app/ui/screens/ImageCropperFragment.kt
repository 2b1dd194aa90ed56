/*
 * Shows a square crop editor for one picture. The input and output URIs come from the fragment
 * arguments, and the presenter is a ViewModel scoped to this fragment. Each URI the presenter
 * publishes on outputUriSubject is loaded into the crop view. When a load finishes, the completion
 * listener maps the failure type to a log entry, a toast and showCropError on the presenter. In
 * onStartHook the listener is registered before the observer, so the first load already reports to
 * it.
 */
package app.ui.screens

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.binding.ImageCropBinding
import app.core.Tracker
import app.presenter.ImageCropperPresenter
import com.theartofdev.edmodo.cropper.CropImageView
import com.prinora.fami.R
import java.io.FileNotFoundException
import java.io.IOException
import app.navigation.view.AuxiliaryView

internal class ImageCropperFragment :
    AbstractProfileTabFragment<ImageCropContract, AuxiliaryView, ImageCropperPresenter, ImageCropBinding, ImageCropContract.Input>(),
    ImageCropContract {

    override fun getScreenName(): String = "ImageCropperView"

    /**
     * Delegated with viewModels, so the presenter is created lazily on first access and kept for
     * this fragment's scope, including across configuration changes.
     */
    private val viewModel by viewModels<ImageCropperPresenter>()

    override fun getPresenter(): ImageCropperPresenter
        = viewModel

    /**
     * The JvmName is needed because this property's default getter would be named getPresenter,
     * which would clash on the JVM with the overridden method above.
     */
    @get:JvmName("cropPresenter")
    val presenter get() = getPresenter()

    /**
     * Both URIs are required. requireArguments throws when the fragment has no arguments, and the
     * !! throws a NullPointerException when either key is missing.
     */
    override fun buildArgs(): ImageCropContract.Input {
        val bundle = requireArguments()
        return ImageCropContract.Input(
            bundle.getParcelable("input_uri")!!,
            bundle.getParcelable("output_uri")!!
        )
    }

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?) =
        ImageCropBinding.inflate(inflater, parent, false)

    override fun onBindView(view: View) {
        binding.cropImageView.apply {
            // A fixed 1:1 ratio keeps the crop window square however the user drags it.
            setAspectRatio(1, 1)
            setFixedAspectRatio(true)
            guidelines = CropImageView.Guidelines.OFF
            cropShape = CropImageView.CropShape.RECTANGLE
            scaleType = CropImageView.ScaleType.FIT_CENTER
            isAutoZoomEnabled = true
            isShowProgressBar = true
        }
    }

    override fun onStartHook() = with(binding) {
        cropImageView.setOnSetImageUriCompleteListener { _, uri, error ->
            presenter.run {
                // Order matters here. FileNotFoundException is a subclass of IOException, so it
                // must be tested first; if it were moved below, a missing file would get the
                // not-load toast instead of the not-found one.
                when (error) {
                    null -> logger.i("ImageCropperPresenter", "Finished loading $uri successfully")
                    is FileNotFoundException -> {
                        logger.log(Tracker.LogLevel.IMAGE_CROPPER, "Image file not found URI is $uri", error, "ImageCropperPresenter")
                        (navigator as ImageCropContract).showToast(R.string.icp_error_photo_not_found)
                        showCropError()
                    }
                    is IOException -> {
                        logger.log(Tracker.LogLevel.IMAGE_CROPPER, "Error loading photo URI is $uri", error, "ImageCropperPresenter")
                        (navigator as ImageCropContract).showToast(R.string.icp_error_photo_not_load)
                        showCropError()
                    }
                    is NullPointerException -> {
                        logger.log(Tracker.LogLevel.IMAGE_CROPPER, "Bitmap is null URI is $uri", error, "ImageCropperPresenter")
                        (navigator as ImageCropContract).showToast(R.string.icp_error_photo_not_found)
                        showCropError()
                    }
                    is OutOfMemoryError -> {
                        logger.log(Tracker.LogLevel.IMAGE_CROPPER, "Image decode out of memory URI is $uri", error, "ImageCropperPresenter")
                        (navigator as ImageCropContract).showToast(R.string.icp_error_to_big_picture)
                        showCropError()
                    }
                    is IllegalArgumentException -> {
                        logger.log(Tracker.LogLevel.IMAGE_CROPPER, "Cannot load image URI is $uri", error, "ImageCropperPresenter")
                        (navigator as ImageCropContract).showToast(R.string.icp_error_photo_not_load)
                        showCropError()
                    }
                    is SecurityException -> {
                        logger.log(Tracker.LogLevel.IMAGE_CROPPER, "Cannot load image URI is $uri", error, "ImageCropperPresenter")
                        (navigator as ImageCropContract).showToast(R.string.icp_error_photo_not_load)
                        showCropError()
                    }
                    else -> {
                        logger.log(Tracker.LogLevel.IMAGE_CROPPER, "Unexpected error for $uri", error, "ImageCropperPresenter")
                        (navigator as ImageCropContract).showToast(R.string.error_generic_default)
                        showCropError()
                    }

                }
            }
        }
        // Every emitted URI starts a new asynchronous load, which ends in the listener above
        // again.
        observeLiveData(presenter.outputUriSubject) {
            binding.cropImageView.setImageUriAsync(it)
        }
    }
}

private fun ImageCropContract.showToast(resId: Int) = showMessageRes(resId)
