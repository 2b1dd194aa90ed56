package app.nav.state

/**
 * What BrowserView's presenter asks of its screen.
 */
interface BrowserView : BaseView {
    fun showTitle(title: String)
    fun setProgress(progress: Int)
    fun hideProgress()
    fun showProgress()
    fun loadUrl(url: String)
    fun stopLoading()
    fun hideContent()
}
