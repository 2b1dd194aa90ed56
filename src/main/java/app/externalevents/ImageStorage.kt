/*
 * Writes image bytes into a folder under the shared DCIM directory and returns a URI for the new
 * image. On API 29 and later it inserts a MediaStore entry with a relative path and writes through
 * the content resolver. Earlier versions write a .png file directly and ask the media scanner to
 * index it. Each branch sets exactly one of imageUri and imageFile, and that choice decides what
 * is returned.
 */
package app.externalevents

import android.content.ContentValues
import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import app.core.Tracker
import app.usecase.DownloadFileUseCase
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

class ImageStorage(
    val tracker: Tracker,
    val downloadFileAsByteArrayUseCase: DownloadFileUseCase
) {
    fun saveImage(
        context: Context,
        byteArray: ByteArray?,
        folderName: String,
        fileName: String
    ): Uri? {
        val imageUri: Uri?
        val imageFile: File?
        val stream: OutputStream?
        if (Build.VERSION.SDK_INT >= 29) {
            val values = ContentValues()
            // The display name is the file name as given, with no extension added, unlike the
            // older branch.
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            values.put(
                MediaStore.Images.Media.RELATIVE_PATH,
                Environment.DIRECTORY_DCIM +
                    File.separator +
                    folderName
            )
            imageUri = context.contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values
            )
            // A null insert fails the save with IOException, which ImageDownloadCallback catches
            // and counts as a failure.
            if (imageUri == null) {
                throw IOException("Can't resolve external content uri for $values")
            }

            stream = context.contentResolver.openOutputStream(imageUri)
                ?: throw IOException("Can't open stream for $imageUri")
            imageFile = null
        } else {
            val imagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                .toString() + File.separator + folderName
            val folder = File(imagePath)
            if (!folder.exists()) {
                folder.mkdir()
            }

            imageFile = File(imagePath, "$fileName.png")
            stream = FileOutputStream(imageFile)
            imageUri = null
        }

        // use closes the stream even if the write throws.
        stream.use {
            it.write(byteArray)
            it.flush()
        }

        // Only the pre-29 branch sets imageFile, so only direct file writes are scanned and
        // returned as file URIs.
        if (imageFile != null) {
            MediaScannerConnection.scanFile(context, arrayOf<String?>(imageFile.toString()), null, null)
            return Uri.fromFile(imageFile)
        }

        return imageUri
    }
}
