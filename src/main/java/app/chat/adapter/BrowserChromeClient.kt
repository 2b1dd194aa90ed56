/*
 * Mirrors page load progress into the browser's progress bar and hides the bar once loading
 * reaches 100.
 */
package app.chat.adapter

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.prinora.maps.component.WolaBrowser

class BrowserChromeClient(private val browser: WolaBrowser) : WebChromeClient() {

	override fun onProgressChanged(view: WebView, progress: Int) {
		super.onProgressChanged(view, progress)
		browser.mPbBrowser.progress = progress
		// Only hiding happens here; this class never makes the bar visible again.
		if (progress == 100) browser.mPbBrowser.visibility = View.GONE
	}
}
