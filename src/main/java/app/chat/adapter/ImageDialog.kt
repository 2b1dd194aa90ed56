package app.chat.adapter

import android.app.Dialog
import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * Asks where a chat photo comes from: the camera or the gallery. The chosen row's action gets
 * the dialog.
 */
class ImageDialog(
    context: Context,
    private val onCamera: (Dialog) -> Unit,
    private val onGallery: (Dialog) -> Unit,
    cameraText: String,
    galleryText: String
) {
    private val dialog: AlertDialog = AlertDialog.Builder(context)
        .setItems(arrayOf(cameraText, galleryText)) { dialog, which ->
            if (which == 0) onCamera(dialog as Dialog) else onGallery(dialog as Dialog)
        }
        .create()

    fun show() = dialog.show()
}
