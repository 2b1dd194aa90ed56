package app.chat.adapter

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import unnamed.DialogDismissClickListener

/**
 * Asks where a picture comes from: one button for the camera, one for the gallery. A button closes
 * the dialog and runs its callback with it (DialogDismissClickListener: kind 1 the camera's, kind 0
 * the gallery's).
 */
class ImageDialog(
    context: Context,
    onCameraSelected: (Dialog) -> Unit,
    onGallerySelected: (Dialog) -> Unit,
    private val cameraTitle: String,
    private val galleryTitle: String
) : Dialog(context) {

    @JvmField var positiveCallback: @JvmSuppressWildcards ((Dialog) -> Unit)? = onCameraSelected
    @JvmField var negativeCallback: @JvmSuppressWildcards ((Dialog) -> Unit)? = onGallerySelected
    @JvmField var cancelable = true
    @JvmField var animateEnabled = false
    @JvmField var onDismissCallback: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val buttons = LinearLayout(context)
        buttons.orientation = LinearLayout.VERTICAL
        buttons.addView(Button(context).apply {
            text = cameraTitle
            setOnClickListener(DialogDismissClickListener(1, this@ImageDialog))
        })
        buttons.addView(Button(context).apply {
            text = galleryTitle
            setOnClickListener(DialogDismissClickListener(0, this@ImageDialog))
        })
        setContentView(buttons)
        setCancelable(cancelable)
        setOnDismissListener { onDismissCallback?.invoke() }
    }
}
