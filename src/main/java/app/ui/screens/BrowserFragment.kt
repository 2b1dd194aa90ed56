/*
 * Hosts a web page inside a draggable card and reports its state to a BrowserPresenter. Links
 * clicked in the page never load directly: the WebView client sends them back through the
 * presenter's setUrl, or to the presenter's share helper for mailto links. The chrome client
 * pushes load progress through the presenter's view. initView must run before any lateinit view is
 * used, and onViewPaused then wires the toolbar buttons and the card to the presenter.
 */
package app.ui.screens

import app.navigation.view.MeetingMapView
import app.presenter.AllPresenter
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.MailTo
import android.net.Uri
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import app.analytics.DependencyContainer
import app.nav.state.BrowserView
import app.presenter.BasePresenter
import app.presenter.BrowserPresenter
import com.prinora.fami.R
import com.prinora.maps.component.DraggableCard

class BrowserFragment : PresenterFragment(), BrowserView {

    override fun getLayoutId() = R.layout.view_browser
    override fun getViewName() = "BrowserViewImpl"

    lateinit var mTvUrl: TextView
    lateinit var mIbActionClose: ImageButton
    lateinit var mIbActionRefresh : ImageButton
    lateinit var mWvBrowser: WebView
    lateinit var mPbBrowser: ProgressBar
    lateinit var mIbActionBrowserBack : ImageButton
    lateinit var mIbActionBrowserNext : ImageButton
    lateinit var mIbActionBrowserShare : ImageButton
    lateinit var mDcCard: DraggableCard

    /**
     * Builds the presenter with this fragment as its view, the host activity cast to
     * MeetingMapView and a permission helper from DependencyContainer; the cast throws if the
     * activity is of another type.
     */
    public override fun createPresenter(): AllPresenter {
        with(DependencyContainer) {
            return BrowserPresenter(
                    this@BrowserFragment,
                    activity as MeetingMapView,
                    createPermissionHelper()
            )
        }
    }

    /**
     * An inner class so that its callbacks can reach the fragment's presenter.
     */
    inner class BrowserWebViewClient : WebViewClient() {

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)

            // The page title reaches the header only when it is non-empty and the presenter has no
            // title of its own, so a presenter title always wins over the page's.
            val title = view.title
            if (title != null && title.isNotEmpty()) {
                with(presenter as BrowserPresenter) {
                    if (this.title == null) {
                        this.view.showTitle(title)
                    }
                }
            }
        }

        /**
         * Returning true stops the WebView from loading the url itself, leaving navigation to
         * handleUrl; the String overload is the one older platform versions call, the request
         * overload the one newer versions call.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            handleUrl(view, url)
            return true
        }

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            handleUrl(view, request.url.toString())
            return true
        }

        /**
         * A mailto url is parsed into to, subject and body for the share helper, and the WebView
         * (the parameter, which shadows the presenter's view) reloads its page; any other url goes
         * to the presenter's setUrl. The result is always true and neither caller reads it.
         */
        fun handleUrl(view: WebView, url: String): Boolean {
            if (url.startsWith("mailto:")) {
                with(presenter as BrowserPresenter) {
                    val uri = MailTo.parse(url)
                    shareHelper.sendEmail(uri.to, uri.subject, uri.body)
                    view.reload()
                }
            } else {
                (presenter as BrowserPresenter).setUrl(url)
            }

            return true
        }
    }

    override fun initView(v: View) {
        mTvUrl = v.findViewById(R.id.tvUrl)
        mIbActionClose = v.findViewById(R.id.ibActionClose)
        mIbActionRefresh = v.findViewById(R.id.ibActionRefresh)
        mPbBrowser= v.findViewById(R.id.pbBrowser)
        mWvBrowser = v.findViewById(R.id.wvBrowser)
        mWvBrowser.webViewClient = BrowserWebViewClient()
        val webSettings = mWvBrowser.settings
        // JavaScript is on for every page this WebView shows.
        webSettings.javaScriptEnabled = true
        mWvBrowser.webChromeClient = object : WebChromeClient(){
            // Progress runs 0..100 and is forwarded each time; at 100 the bar is hidden, and only
            // showProgress makes it visible again.
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)

                with(presenter as BrowserPresenter) {
                    this.view.setProgress(newProgress)
                    if (newProgress == 100) this.view.hideProgress()
                }
            }
        }
        // Downloads are not kept in the WebView: the url goes to other apps through ACTION_VIEW,
        // and if no app can handle it the tap does nothing.
        mWvBrowser.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(url)
            try {
                startActivity(i)
            } catch (e: ActivityNotFoundException) {
                // No installed app can open this link.
            }
        }
        mIbActionBrowserBack = v.findViewById(R.id.ibActionBrowserBack)
        mIbActionBrowserNext = v.findViewById(R.id.ibActionBrowserNext)
        mIbActionBrowserShare = v.findViewById(R.id.ibActionBrowserShare)
        mDcCard = v.findViewById(R.id.dcCard)
    }

    override fun showTitle(title: String) {
        mTvUrl.text = title
    }

    override fun setProgress(progress: Int){
        mPbBrowser.progress = progress
    }

    override fun hideProgress(){
        mPbBrowser.visibility = View.GONE
    }

    override fun showProgress(){
        mPbBrowser.visibility = View.VISIBLE
    }

    override fun loadUrl(url: String) {
        mWvBrowser.loadUrl(url)
    }

    /**
     * Click handling is attached here, not in initView; each button gets its own
     * BrowserClickListener holding this fragment, and the card's pending action runs closeOnError
     * just as the close button does.
     */
    override fun onViewPaused() {
        mDcCard.setPendingAction {
            with(presenter as BrowserPresenter) {
                closeOnError()
            }
        }
        mIbActionClose.setOnClickListener(BrowserClickListener(BrowserClickListener.ActionClose, this))
        mIbActionRefresh.setOnClickListener(BrowserClickListener(BrowserClickListener.ActionRefresh, this))
        mIbActionBrowserBack.setOnClickListener(BrowserClickListener(BrowserClickListener.ActionBrowserBack, this))
        mIbActionBrowserNext.setOnClickListener(BrowserClickListener(BrowserClickListener.ActionBrowserNext, this))
        mIbActionBrowserShare.setOnClickListener(BrowserClickListener(BrowserClickListener.ActionBrowserShare, this))

    }

    override fun stopLoading() {
        mWvBrowser.stopLoading()
    }

    /**
     * Hides only the WebView; the header and progress bar keep their visibility.
     */
    override fun hideContent() {
        mWvBrowser.visibility = View.GONE
    }

}
