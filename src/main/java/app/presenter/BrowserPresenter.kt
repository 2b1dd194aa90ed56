/*
 * Loads a URL from the view's arguments into a browser view and titles it with the given title,
 * falling back to the URL. A missing URL shows a generic error and closes through the navigator.
 */
package app.presenter

import app.nav.state.BrowserView
import app.navigation.view.MeetingMapView
import app.externalevents.ShareHelper
import app.util.notifyDefault
import com.prinora.fami.R

class BrowserPresenter(view: BrowserView, navigator: MeetingMapView, val shareHelper: ShareHelper) :
	BasePresenter<BrowserView, MeetingMapView>(view, navigator) {
	
	@JvmField
	var url: String? = null
	@JvmField
	var title: String? = null
	
	override fun start() {
		// The arguments are read with !!, so start needs them to be set; a value that is not a
		// String becomes null.
		setUrl(getViewArguments2()!!["browser_url"] as? String)
		val title = getViewArguments2()!!["browser_title"] as? String
		this.title = title
		if (title != null) {
			view.showTitle(title)
		} else {
			val url = this.url
			if (url != null) {
				view.showTitle(url)
			}
		}
	}
	
	fun closeOnError() {
		view.hideContent()
		notifyDefault(navigator)
	}
	
	fun setUrl(url: String?) {
		if (url != null) {
			this.url = url
			view.showLoading()
			view.setProgress(0)
			view.loadUrl(url)
		} else {
			view.showMessageRes(R.string.error_generic_default)
			closeOnError()
		}
	}
}
