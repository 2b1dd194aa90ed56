/*
 * Turns avatar images into an AvatarResult that bundles a rounded drawable for display, bytes
 * wrapped in JpgByteArray, and a URI. The sources are a URI, a raw byte array, or a cropped image
 * that is resized and cached as a temporary file, which deleteTempAvatar later removes.
 * decodeAvatarImages runs the decoding on a background executor and posts the outcome to the main
 * thread.
 */
package app.externalevents

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import app.analytics.AnalyticsTrackerImpl
import app.core.ThreadExecutors
import app.core.Tracker
import app.image.loader.ResultCallback
import app.util.postOnMain
import com.prinora.domain.entity.JpgByteArray
import com.prinora.maps.WolaMapsApplication
import java.io.File
import java.io.IOException
import java.io.Serializable

class ProfileAvatarHelper(
    private val context: Context,
    private val appExecutor: ThreadExecutors,
    val bitmapHelper: BitmapHelper
) {
    fun decodeAvatarFromUri(uri: Uri, targetViewSize: Int): AvatarResult? {
        // Only IOException is caught here and yields null; other exceptions from the bitmap helper
        // propagate to the caller.
        var result: AvatarResult? = null
        try {
            val decodedBitmap = bitmapHelper.decodeBitmap(uri, null)
            val displayAvatar = bitmapHelper.toRoundedDrawable(decodedBitmap, targetViewSize, context.resources)
            val byteArray = bitmapHelper.toByteArray(decodedBitmap)
            // tempImageUri is the source URI that was passed in.
            result = AvatarResult(
                roundedAvatar = displayAvatar,
                byteArray = JpgByteArray(byteArray),
                tempImageUri = uri,
                targetViewSize = targetViewSize
            )
        } catch (e: IOException) {
            AnalyticsTrackerImpl.getInstance().logError(Tracker.LogLevel.MEDIA, "Can't decode avatar from uri $uri for size $targetViewSize", e, "ProfileAvatarHelper")
        }

        return result
    }

    fun decodeAvatarFromBytes(bytes: ByteArray, targetViewSize: Int): RoundedBitmapDrawable? {
        var result: RoundedBitmapDrawable? = null
        try {
            // decodeByteArray returns null for undecodable data, which leaves the result null
            // instead of throwing.
            val decodedBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, null)
            if (decodedBitmap != null) {
                result = bitmapHelper.toRoundedDrawable(decodedBitmap, targetViewSize, context.resources)
            }
        } catch (e: Exception) {
            AnalyticsTrackerImpl.getInstance().logError(Tracker.LogLevel.MEDIA, "Can't decode avatar byte array for size $targetViewSize", e, "ProfileAvatarHelper")
        }

        return result
    }

    fun prepareAvatarAndTempUri(croppedUri: Uri, targetViewSize: Int): AvatarResult {
        val applicationContext: Context = WolaMapsApplication.instance.applicationContext
        // Loads through MediaStore's getBitmap using the application context's resolver; any
        // failure here throws out to the caller, such as PrepareAvatarTask.
        val loadedBitmap = MediaStore.Images.Media.getBitmap(applicationContext.contentResolver, croppedUri)
        // Both the drawable and the bytes come from the 704 by 704 resized bitmap, not from the
        // loaded one.
        val croppedBitmap = bitmapHelper.resizeBitmap(loadedBitmap, 704, 704)
        val displayAvatar = bitmapHelper.toRoundedDrawable(croppedBitmap, targetViewSize, context.resources)
        val byteArray = bitmapHelper.toByteArray(croppedBitmap)
        // Every call targets the same cache file name, so each preparation writes over the
        // previous temp avatar.
        val tempFileUri = Uri.fromFile(File(context.cacheDir, TEMPORAL_AVATAR_FILENAME))
        bitmapHelper.saveBitmap(croppedBitmap, tempFileUri, Bitmap.CompressFormat.PNG)
        return AvatarResult(
            roundedAvatar = displayAvatar,
            byteArray = JpgByteArray(byteArray),
            tempImageUri = tempFileUri,
            targetViewSize = targetViewSize
        )
    }

    fun decodeAvatarImages(tempImageUri: Uri, byteArray: ByteArray?, targetViewSize: Int, callback: ResultCallback<AvatarResult?>) {
        appExecutor.postToBackground {
            try {
                // Bytes take priority: when present, the URI is not read and the result's temp URI
                // is null; otherwise the URI is decoded, possibly to a null result.
                if (byteArray != null) {
                    val roundedAvatar: RoundedBitmapDrawable? = decodeAvatarFromBytes(byteArray, targetViewSize)
                    postOnMain(AvatarDecodeLambda(0, callback, AvatarResult(roundedAvatar, JpgByteArray(byteArray), null, targetViewSize)))
                } else {
                    val decodeAvatarFromUri = decodeAvatarFromUri(tempImageUri, targetViewSize)
                    postOnMain(AvatarDecodeLambda(1, callback, decodeAvatarFromUri))
                }
            } catch (e: Exception) {
                // Exceptions not caught inside the decode methods are logged and delivered with
                // code 2.
                WolaMapsApplication.tracker.logError(Tracker.LogLevel.MEDIA, "Failed decodeAvatarImagesFromUriAndArray for uri $tempImageUri target size $targetViewSize", e, "ProfileAvatarHelper")
                postOnMain(AvatarDecodeLambda(2, callback, e))
            }
        }
    }

    fun deleteTempAvatar() {
        // Runs on the background executor; a missing file is a no-op, and a failed delete is
        // logged.
        appExecutor.backgroundExecutor.execute(GuardedRunnable {
            val file = File(context.cacheDir, TEMPORAL_AVATAR_FILENAME)
            if (file.exists()) {
                try {
                    file.delete()
                } catch (e: Exception) {
                    AnalyticsTrackerImpl.getInstance().logError(Tracker.LogLevel.MEDIA, "Can't delete temporal_avatar", e, "ProfileAvatarHelper")
                }
            }
        })
    }

    data class AvatarResult(val roundedAvatar: RoundedBitmapDrawable?, val byteArray: JpgByteArray?, val tempImageUri: Uri?, val targetViewSize: Int) : Serializable

    companion object {
        private const val TEMPORAL_AVATAR_FILENAME = "temporal_avatar"
    }
}
