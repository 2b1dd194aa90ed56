package app.nav.state

/**
 * What SplashViewContract's presenter asks of its screen.
 */
interface SplashViewContract : BaseView {
    fun playSplashAnimation(endAnimationBlock: () -> Unit)
    fun showErrorDialog(errorReason: String)
    /** Asks the server whether this version may still run. */
    fun requestUpdate()
}
