/*
 * Turns a tap on one browser toolbar button into its action: each listener holds one action code
 * from the companion constants. On click it calls the fragment's presenter (close, reload the url,
 * share it) or moves the fragment's WebView back or forward.
 */
package app.ui.screens

import android.view.View
import app.presenter.BrowserPresenter

class BrowserClickListener(private val action: Int, private val browser : BrowserFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Any code outside 0..4 throws when clicked, so a listener must be built with one of the
        // constants below.
        when(action){
            ActionClose ->{
                with(browser.presenter as BrowserPresenter) {
                    closeOnError()
                }
            }
            ActionRefresh -> {
                with(browser.presenter as BrowserPresenter) {
                    // Refresh feeds the presenter's current url back into setUrl rather than
                    // calling WebView.reload.
                    setUrl(url)
                }
            }
            ActionBrowserBack -> {
                browser.mWvBrowser.goBack()
            }
            ActionBrowserNext -> {
                browser.mWvBrowser.goForward()
            }
            ActionBrowserShare -> {
                with(browser.presenter as BrowserPresenter) {
                    // The url!! throws if the presenter holds no url when share is tapped.
                    shareHelper.shareText(url!!)
                }
            }
            else -> throw NullPointerException()
        }
    }

    companion object {
        const val ActionClose = 0
        const val ActionRefresh = 1
        const val ActionBrowserBack = 2
        const val ActionBrowserNext = 3
        const val ActionBrowserShare = 4
    }
}
