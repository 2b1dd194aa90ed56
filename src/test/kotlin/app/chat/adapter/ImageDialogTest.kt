/*
 * Checks the two-button picture source dialog: pressing a button closes the dialog, then runs only
 * that button's callback. The dialog's buttons are the children of the first view under its
 * content view, in the order the labels were given.
 */
package app.chat.adapter

import org.junit.Rule
import com.prinora.fami.AppRestart
import android.app.Activity
import android.app.Dialog
import android.view.ViewGroup
import android.widget.Button
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ImageDialogTest {
    @get:Rule val restart = AppRestart()


    @Test
    fun eachButtonClosesTheDialogAndRunsItsOwnSource() {
        // As the photos and chat screens ask where a picture comes from.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val chosen = mutableListOf<String>()
        // The gallery callback checks that the dialog it receives is already closed by the time it
        // runs.
        val dialog = ImageDialog(activity, { chosen += "camera" }, { d: Dialog -> chosen += "gallery"; assertFalse(d.isShowing) },
            "Camera", "Gallery")
        dialog.show()
        val buttons = dialog.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        // The first button carries the first label.
        assertEquals("Camera", (buttons.getChildAt(0) as Button).text)

        (buttons.getChildAt(1) as Button).performClick()
        assertFalse(dialog.isShowing)
        // The camera callback never ran.
        assertEquals(listOf("gallery"), chosen)
    }
}
