/*
 * Hosts a WebView under a bar with a title text and close, refresh, back, next and share buttons,
 * and routes every page load through the inner BrowserController. loadUrl records the address,
 * resets the progress bar and loads the page. The WebView client sends each followed link back
 * into loadUrl, or sends mailto: links to the controller's mail sender. When a page finishes, its
 * non-empty title is stored in the controller and shown in the bar.
 */
package com.prinora.maps.component

import android.content.Context
import android.net.MailTo
import android.util.AttributeSet
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import app.analytics.AnalyticsTrackerImpl
import app.analytics.DependencyContainer
import app.chat.adapter.BrowserChromeClient
import app.main.analytics.adapter.BrowserDownloadListener
import app.core.Tracker
import app.errors.ErrorCode
import com.prinora.domain.exceptions.WolaException
import com.prinora.fami.R
import unnamed.BrowserClickListener

class WolaBrowser(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    /**
     * Created before init runs, so init can read it already. It is an inner class so it can reach
     * the WebView and the progress bar.
     */
    @JvmField val browserController = BrowserController()
    private lateinit var mTvUrl: TextView
    private lateinit var mIbActionClose: ImageButton
    private lateinit var mIbActionRefresh: ImageButton
    lateinit var mPbBrowser : ProgressBar
    private lateinit var mWvBrowser: WebView
    private lateinit var mIbActionBrowserBack: ImageButton
    private lateinit var mIbActionBrowserNext: ImageButton
    private lateinit var mIbActionBrowserShare: ImageButton
    init {
        val inflate = View.inflate(context, R.layout.view_browser, this)
        mTvUrl = inflate.findViewById(R.id.tvUrl)
        mIbActionClose = inflate.findViewById(R.id.ibActionClose)
        mIbActionRefresh = inflate.findViewById(R.id.ibActionRefresh)
        mPbBrowser = inflate.findViewById(R.id.pbBrowser)
        mWvBrowser = inflate.findViewById(R.id.wvBrowser)
        mWvBrowser.webViewClient = BrowserWebViewClient()
        mWvBrowser.settings.javaScriptEnabled = true
        mWvBrowser.webChromeClient = BrowserChromeClient(this)
        mWvBrowser.setDownloadListener(BrowserDownloadListener(context))
        mIbActionBrowserBack = inflate.findViewById(R.id.ibActionBrowserBack)
        mIbActionBrowserNext = inflate.findViewById(R.id.ibActionBrowserNext)
        mIbActionBrowserShare = inflate.findViewById(R.id.ibActionBrowserShare)
        // Shows the page title when known, otherwise the current URL, otherwise leaves the
        // inflated text.
        browserController.pageTitle?.let { setWebTitle(it) } ?: browserController.currentUrl?.let { setWebTitle(it) }
        // Every button gets the same listener class, told apart by an index from 0 to 4 in the
        // order close, refresh, back, next, share.
        mIbActionClose.setOnClickListener(BrowserClickListener(0, this@WolaBrowser))
        mIbActionRefresh.setOnClickListener(BrowserClickListener(1, this@WolaBrowser))
        mIbActionBrowserBack.setOnClickListener(BrowserClickListener(2, this@WolaBrowser))
        mIbActionBrowserNext.setOnClickListener(BrowserClickListener(3, this@WolaBrowser))
        mIbActionBrowserShare.setOnClickListener(BrowserClickListener(4, this@WolaBrowser))
    }
    companion object {
        /**
         * Static accessor, so callers outside the class, such as Java code, can reach the private
         * WebView.
         */
        @JvmStatic fun getWebView(browser: WolaBrowser): WebView = browser.mWvBrowser
    }

    fun setWebTitle(title: String) {
        mTvUrl.text = title
    }
    inner class BrowserController {
        @JvmField var currentUrl: String? = null
        var pageTitle : String? = null
        var onStopCallback : (() -> Unit)? = null
        /**
         * A null URL is not loaded. It logs an error with the NULL_BROWSER_URL code and calls
         * stop, so the stop callback still runs.
         */
        fun loadUrl(url: String?) {
            url?.let {
                currentUrl = url
                mPbBrowser.visibility = View.VISIBLE
                // Every load, including links followed inside a page, starts the bar from zero.
                mPbBrowser.progress = 0
                mWvBrowser.loadUrl(url)
            } ?: kotlin.run {
                val wolaException = WolaException(ErrorCode.NULL_BROWSER_URL)
                val tracker = AnalyticsTrackerImpl.getInstance()
                tracker.logError(Tracker.LogLevel.ERROR, "Attempt to load null url", wolaException, "WolaBrowser")
                stop()
            }
        }

        /**
         * Runs for external callers and for a null loadUrl; the callback fires after loading has
         * been stopped.
         */
        fun stop() {
            mWvBrowser.stopLoading()
            onStopCallback?.invoke()
        }
        /**
         * Created once per controller from the dependency container, and used by the WebView
         * client for mailto: links.
         */
        @JvmField val mailSender = DependencyContainer.createPermissionHelper()
    }

    private inner class BrowserWebViewClient : WebViewClient() {
        // mailto: links are handed to the mail sender, everything else loads in the view
        private fun handleUrl(view: WebView, url: String): Boolean {
            if(url.startsWith("mailto:")){
                val mailTo = MailTo.parse(url)
                browserController.mailSender.sendEmail(mailTo.to, mailTo.subject, mailTo.body)
                // The WebView stays on its current page, which is reloaded after the mail is
                // handed off.
                view.reload()
            } else {
                browserController.loadUrl(url)
            }
            // Always returns true, so the WebView never follows a link by itself; other links are
            // loaded through loadUrl.
            return true
        }

        /**
         * A null or empty title leaves the bar text unchanged.
         */
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            view.title?.let{
                if(it.isNotEmpty()){
                    browserController.pageTitle = it
                    setWebTitle(it)
                }
            }
        }


        /**
         * The String overload serves older platform versions and the request overload newer ones.
         * Both go through handleUrl, so links are handled the same way either way.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return handleUrl(view, url)
        }

        override fun shouldOverrideUrlLoading(view: WebView,
                                              request: WebResourceRequest): Boolean {
            val url = request.url.toString()
            return handleUrl(view, url)
        }
    }
}
