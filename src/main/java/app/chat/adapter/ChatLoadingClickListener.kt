/*
 * Forwards a click to the loading view's callback: onStart while uploading, onStop while retrying,
 * otherwise nothing.
 */
package app.chat.adapter

import android.view.View
import com.prinora.maps.component.ChatLoading

class ChatLoadingClickListener(private val chatLoading: ChatLoading) : View.OnClickListener {

	override fun onClick(v: View) {
		val loadingCallback = chatLoading.callback
		if (loadingCallback != null) {
			if (chatLoading.uploading) {
				loadingCallback.onStart()
			} else if (chatLoading.retrying) {
				loadingCallback.onStop()
			}
		}
	}

}
