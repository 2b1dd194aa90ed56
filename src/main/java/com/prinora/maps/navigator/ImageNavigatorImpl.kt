/*
 * Base activity for screens that let the user pick a picture. It offers a camera-or-gallery
 * dialog, starts the chosen app, and turns the returned image into an ImageData for a
 * PhotoCallback listener. Camera-flagged results go first to ImageCropperNavigatorImpl, while
 * others are resized into internal storage. Either way, onActivityResult only stages the outcome
 * in pendingImageData or pendingError, and onPostResume hands it to the listener. capturedImageUri
 * and launchedFromCamera are shared across these steps and saved with the instance state, so a
 * recreated activity can still finish the flow; the listener must be registered through
 * setPhotoCallback.
 */
package com.prinora.maps.navigator

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ContentResolver
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import app.analytics.DependencyContainer
import app.navigation.view.PhotoView2
import app.navigation.view.PhotoView2.PhotoCallback
import app.chat.adapter.WolaToast
import app.core.Tracker
import com.prinora.domain.entity.ImageData
import com.prinora.fami.R
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.UUID

abstract class ImageNavigatorImpl : BaseNavigatorImpl(), PhotoView2 {

    // Keep reference to activity listener
    var listenerRef: WeakReference<PhotoCallback?> =
        WeakReference(null)

    // Keep track of the image uri that was set for the camera capture
    var capturedImageUri: Uri? = null
    /**
     * Supplies the decode, scale and save steps used for results that skip the cropper.
     */
    val imageProcessor = DependencyContainer.createBaseContextHelper()

    /**
     * Decides in onActivityResult whether an image goes through the cropper (true) or the resize
     * path (false). It is set by openCamera and openGallery and kept across recreation.
     */
    var launchedFromCamera = false

    // Image picked up in onActivityResult, delivered to the listener on the next resume
    var pendingImageData: ImageData? = null

    // Set when image retrieval failed, reported to the listener on the next resume
    var pendingError = false

    override fun showImageSourceDialog(
        @StringRes title: Int,
        openCameraAction: () -> Unit,
        openGalleryAction: () -> Unit
    ) {
        // Item order matters: ImageSourceClickListener maps index 0 to the camera action and 1 to
        // the gallery action.
        val imageSource = arrayOf<CharSequence>(
            getString(R.string.login_action_camera), getString(R.string.login_action_library_default)
        )

        // A checked index of -1 leaves both choices unselected, so any tap is a deliberate choice.
        AlertDialog.Builder(this)
            .setTitle(getString(title))
            .setSingleChoiceItems(
                imageSource,
                -1,
                ImageSourceClickListener(openCameraAction, openGalleryAction)
            )
            .show()
    }

    /*
     * Image flow. There are launch points to optionally guide user, and then logic for optionally
     * launching cropping view. All are optional presentations in the following order:
     *   Launch image dialog selection
     *   Launch camera or gallery view
     *   Launch image cropping view with temporary output uri
     *   GetImage callback using image view
     */
    class ImageSourceClickListener(private val openCameraAction: () -> Unit, private val openGalleryAction: () -> Unit) :
        DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, which: Int) {
            // The dialog closes on any tap; indexes other than 0 and 1 run nothing.
            di.dismiss()
            when (which) {
                0 -> openCameraAction()
                1 -> openGalleryAction()
            }
        }
    }

    @Throws(IOException::class)
    fun createCameraImageUri(): Uri {
        // Creates the temp file in the app's external pictures folder. createTempFile adds a
        // generated part to the name, so each capture gets a new file.
        val tempImage = File.createTempFile("temp_photo", ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES))
        val docUri =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(this, "com.prinora.fami.fileprovider", tempImage)
            } else {
                Uri.fromFile(tempImage)
            }
        // Remembered so onActivityResult can fall back to it and deleteCapturedImage can remove
        // it.
        capturedImageUri = docUri

        return docUri
    }

    open fun openCamera(fromCamera: Boolean) {
        // Launch the camera
        launchedFromCamera = fromCamera
        // setAction replaces ACTION_GET_CONTENT, so the intent is a plain image-capture request.
        val cameraIntent = Intent(Intent.ACTION_GET_CONTENT)
            .setAction(MediaStore.ACTION_IMAGE_CAPTURE)

        // With no camera app installed, the listener is told the pick was cancelled.
        if (cameraIntent.resolveActivity(packageManager) != null) {
            try {
                val docUri = createCameraImageUri()
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, docUri)
                startActivityForResult(cameraIntent, REQUEST_IMAGE)
            } catch (e: Exception) {
                WolaToast.showToast(this, titleRes = R.string.error_generic_default)
                logger.logError(
                    Tracker.LogLevel.ERROR,
                    "Error opening camera",
                    e,
                    "ImageNavigatorImpl"
                )
                // Falls back to the gallery with the same flag, so the result still takes the
                // cropper path when fromCamera was true.
                openGallery(launchedFromCamera) // Open gallery if there is an error opening Camera
            }
        } else {
            logger.logErrorWithoutThrowable(
                Tracker.LogLevel.ERROR,
                "No intents for camera image capture",
                "ImageNavigatorImpl"
            )
            val listener: PhotoCallback? = listenerRef.get()
            listener?.onCancelled()
        }
    }

    open fun openGallery(fromCamera: Boolean) {
        // Launch the gallery view
        launchedFromCamera = fromCamera
        val galleryIntent = Intent()
        galleryIntent.type = "image/*"
        // Wrapped in a chooser; if even that finds no activity, the listener gets onCancelled.
        galleryIntent.action = Intent.ACTION_GET_CONTENT

        // Start the Intent

        try {
            startActivityForResult(
                Intent.createChooser(
                    galleryIntent,
                    getString(R.string.select_picture_chooser_title)
                ),
                REQUEST_IMAGE
            )
        } catch (e: ActivityNotFoundException) {
            logger.logError(
                Tracker.LogLevel.ERROR,
                "Error opening gallery",
                e,
                "ImageNavigatorImpl"
            )
            val listener: PhotoCallback? =
                listenerRef.get()
            listener?.onCancelled()
        }
    }

    fun deleteCapturedImage() {
        // Delete the temporary image
        capturedImageUri?.takeIf { it.scheme == ContentResolver.SCHEME_CONTENT }?.let {
            contentResolver.delete(it, null, null)
        }
        capturedImageUri?.path?.let {
            val fileUri = File(it)
            if (fileUri.exists()) {
                fileUri.delete()
            }
        }
    }

    fun setPictureFromUri(uri: Uri) {
        logger.logMessage("ImageNavigatorImpl", "Setting picture from Uri $uri")

        // Get the image size. We have no control over the size of the external
        // image we received.
        val bitmap: Bitmap = BitmapFactory.decodeFile(uri.path)
        val sourceWidth = bitmap.width
        val sourceHeight = bitmap.height
        bitmap.recycle()
        logger.logMessage(
            "ImageNavigatorImpl",
            "Setting picture from Uri $uri to $sourceWidth x $sourceHeight"
        )
        // Staged rather than delivered; onPostResume passes it to the listener.
        pendingImageData = ImageData(
            uri.path!!,
            sourceWidth,
            sourceHeight
        )
    }

    override fun setPhotoCallback(getImageListener: PhotoCallback) {
        // Held weakly, so this activity does not keep the listener alive; once it is collected,
        // results and cancellations are dropped.
        listenerRef = WeakReference(getImageListener)
    }

    public override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        logger.logMessage(
            "ImageNavigatorImpl",
            "onActivityResult request $requestCode result $resultCode data $data"
        )

        when (requestCode) {
            // A cancelled or failed pick deletes any camera temp file and reports nothing to the
            // listener.
            REQUEST_IMAGE -> if (resultCode != Activity.RESULT_OK) {
                deleteCapturedImage()
            } else {
                // The gallery returns the picked image as data; the camera writes to capturedImageUri
                val sourceUri = data?.data ?: capturedImageUri
                if (sourceUri == null) {
                    // A null capturedImageUri means our code has failed somewhere
                    logger.logErrorWithoutThrowable(
                        Tracker.LogLevel.ERROR,
                        "No uri to start image cropper!",
                        "ImageNavigatorImpl"
                    )
                    return
                }
                // Camera-flagged images are cropped first. The captured file is not deleted in
                // this branch, since the cropper reads it; it is removed when the crop result
                // arrives.
                if (launchedFromCamera) {
                    // create the cropper intent and set it up to be fed the image uri
                    val outputUri = Uri.fromFile(File(cacheDir, "cropped"))
                    val cropperIntent = Intent(this, ImageCropperNavigatorImpl::class.java)
                    cropperIntent.putExtra("input_uri", sourceUri)
                    cropperIntent.putExtra("output_uri", outputUri)
                    startActivityForResult(cropperIntent, REQUEST_CROP_IMAGE)
                } else {
                    // Resize the original image and use the result.
                    var resultUri: Uri? = null
                    try {
                        // A fresh UUID name in internal files, so resized images do not overwrite
                        // each other.
                        val outputUri = Uri.fromFile(File(filesDir, "${UUID.randomUUID()}.jpg"))
                        // Passes 1600 as the width, height and scale limit. Only IOException is
                        // caught, so other failures propagate out of onActivityResult.
                        val original = imageProcessor.decodeSampled(
                            sourceUri,
                            kInternalSizeLimit,
                            kInternalSizeLimit
                        )
                        val scaled = imageProcessor.scaleBitmap(original, kInternalSizeLimit)
                        imageProcessor.saveBitmap(
                            scaled,
                            outputUri,
                            Bitmap.CompressFormat.JPEG
                        )
                        original.recycle()
                        resultUri = outputUri
                    } catch (e: IOException) {
                        // If the resize fails, the result is not set, and we
                        // default to updating the view as failed.
                    }
                    if (resultUri != null) {
                        setPictureFromUri(resultUri)
                    } else {
                        logger.logErrorWithoutThrowable(
                            Tracker.LogLevel.ERROR,
                            "No result uri from image resize!",
                            "ImageNavigatorImpl"
                        )
                        pendingError = true
                    }
                    // The source capture file, if any, is removed once the resized copy exists or
                    // the resize has failed.
                    deleteCapturedImage()
                }
            }
            REQUEST_CROP_IMAGE -> {
                if (resultCode != Activity.RESULT_OK) {
                    deleteCapturedImage()
                } else {
                    // The cropper's RESULT_OK intent carries output_uri, set in its onImageSaved.
                    val resultUri: Uri? = data?.getParcelableExtra<Uri>("output_uri")
                    if (resultUri != null) {
                        setPictureFromUri(resultUri)
                    } else {
                        logger.logErrorWithoutThrowable(
                            Tracker.LogLevel.ERROR,
                            "No result uri from image cropper!",
                            "ImageNavigatorImpl"
                        )
                        pendingError = true
                    }
                    deleteCapturedImage()
                }
            }
            else -> logger.logMessage(
                "ImageNavigatorImpl",
                "Ignoring requestCode $requestCode resultCode $resultCode"
            )
        }
    }

    /**
     * Pending results are handed over only here, after the activity and its fragments have
     * resumed. Each one is cleared after a single delivery, even when the listener is gone.
     */
    public override fun onPostResume() {
        super.onPostResume()

        val data = pendingImageData
        if (data != null) {
            val listener: PhotoCallback? =
                listenerRef.get()
            listener?.onImageSelected(data)
            pendingImageData = null
        }
        if (pendingError) {
            val listener: PhotoCallback? =
                listenerRef.get()
            listener?.onCancelled()
            pendingError = false
        }
    }

    /**
     * On recreation this runs before onActivityResult, so the capture uri and the flag are back in
     * place when the camera result arrives.
     */
    public override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // The uri is saved only when one existed, so a missing key leaves capturedImageUri
        // untouched.
        if (savedInstanceState.containsKey(KEY_IMAGE_URI)) {
            val stringUri = savedInstanceState.getString(KEY_IMAGE_URI)
            capturedImageUri = Uri.parse(stringUri)
        }
        // A missing key keeps the current value as the default.
        launchedFromCamera = savedInstanceState.getBoolean(KEY_LAUNCHED_FROM_CAMERA, launchedFromCamera)

        super.onRestoreInstanceState(savedInstanceState)
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        capturedImageUri?.let {
            outState.putString(KEY_IMAGE_URI, it.toString())
        }
        outState.putBoolean(KEY_LAUNCHED_FROM_CAMERA, launchedFromCamera)

        super.onSaveInstanceState(outState)
    }

    companion object {
        /**
         * Request codes separate picker results from crop results in onActivityResult; any other
         * code is only logged.
         */
        private const val REQUEST_IMAGE = 1001
        private const val REQUEST_CROP_IMAGE = 1002

        // Store the capture image uri in case we need to recreate it onResume
        private const val KEY_IMAGE_URI = "mCapturedImageURI"
        private const val KEY_LAUNCHED_FROM_CAMERA = "launchedFromCamera"

        // Maximum width and height of a resized gallery image
        private const val kInternalSizeLimit = 1600
    }
}
