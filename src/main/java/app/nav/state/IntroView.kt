package app.nav.state

import app.album.photos.CardsPagerAdapter

/**
 * What IntroView's presenter asks of its screen.
 */
interface IntroView : BaseView {
    fun getLogTag(): String
    fun applyScaledLayout(scale: Float, adapter: CardsPagerAdapter)
}
