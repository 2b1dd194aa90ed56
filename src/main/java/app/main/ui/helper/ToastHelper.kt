package app.main.ui.helper

import android.content.Context
import app.chat.adapter.WolaToast

/** Shows a short message in the app's toast. */
object ToastHelper {
    fun show(context: Context, message: String) = WolaToast.showToast(context, message)
}
