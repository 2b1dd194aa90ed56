package app.nav.state

/**
 * What BigPictureView's presenter asks of its screen.
 */
interface BigPictureView : BaseView {
    fun showImage(image: String)
}
