/*
 * Entry point for custom toasts: showToast wraps its arguments in a ToastShowAction and runs it on
 * the main thread, with a generic warning icon unless another is given.
 */
package app.chat.adapter

import android.content.Context
import android.widget.Toast
import com.prinora.fami.R
import app.util.runOnMainThread

class WolaToast protected constructor() : Toast(null) {

	companion object ToastFactory {
		val factory: ToastFactory get() = this

		@JvmOverloads
		fun showToast(context: Context, title: String? = null, titleRes: Int? = null, subtitle: String? = null, subtitleRes: Int? = null, iconRes: Int? = R.drawable.ic_generic_warning) {
			runOnMainThread(ToastShowAction(context, title, titleRes, iconRes, subtitle, subtitleRes))
		}
	}
}
