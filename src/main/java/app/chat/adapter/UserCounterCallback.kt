/*
 * Shows a numeric result, truncated to an Int, in the counter text through the view's executor.
 */
package app.chat.adapter

import app.image.loader.ValueCallback
import com.prinora.maps.component.UserCounterView

class UserCounterCallback(private val view: UserCounterView) : ValueCallback<Number> {

	override fun onResult(value: Number) {
		val count = value.toInt()
		view.mAppExecutor.post {
			view.mUserCounterText.text = count.toString()
		}
	}
}
