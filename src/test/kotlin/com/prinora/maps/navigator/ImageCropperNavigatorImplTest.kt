/*
 * Checks that the crop screen cuts a centred square from the photo it is given. The test writes a
 * PNG into the cache directory and starts the activity with that file as input_uri and a second
 * file as output_uri. It waits for the crop view to load, presses the crop menu item, then reads
 * the result code and decodes the output file. Native graphics mode makes Bitmap pixels, compress
 * and decode do real work under Robolectric.
 */
package com.prinora.maps.navigator

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import app.ui.screens.waitFor
import com.prinora.fami.AppRestart
import com.prinora.fami.R
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageCropperNavigatorImplTest {
    @get:Rule val restart = AppRestart()

    /** A 300x200 photo is cropped to the square window in its middle, written to the output and handed back. */
    @Test
    fun cropWritesTheSquareInTheMiddleOfThePhoto() {
        val dir = RuntimeEnvironment.getApplication().cacheDir
        val input = File(dir, "photo.png")
        val photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        // Columns 50 to 249 are red and the 50-pixel strips on each side are blue. A 200x200 crop
        // centred in the 300x200 photo is therefore red at both tested corners, while a crop
        // shifted even one pixel left would be blue at its (0, 0).
        for (x in 50 until 250) for (y in 0 until 200) photo.setPixel(x, y, Color.RED)
        input.outputStream().use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val output = File(dir, "cropped.png")
        val intent = Intent(RuntimeEnvironment.getApplication(), ImageCropperNavigatorImpl::class.java)
            .putExtra("input_uri", Uri.fromFile(input)).putExtra("output_uri", Uri.fromFile(output))
        val cropper = Robolectric.buildActivity(ImageCropperNavigatorImpl::class.java, intent).setup().get()
        // The menu item is pressed only once the view can produce a cropped bitmap, that is, once
        // the photo has been loaded into it.
        waitFor { (cropper.findViewById<android.view.View>(R.id.cropImageView) as? com.theartofdev.edmodo.cropper.CropImageView)?.getCroppedImage() != null }

        shadowOf(cropper).clickMenuItem(R.id.action_crop)
        waitFor { cropper.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).resultCode)
        val cropped = BitmapFactory.decodeFile(output.path)
        assertEquals(listOf(200, 200, Color.RED, Color.RED), listOf(cropped.width, cropped.height, cropped.getPixel(0, 0), cropped.getPixel(199, 199)))
    }
}
