package app.navigation.view

/**
 * The intro screen's host: how far its height lies between a small and a tall screen (0 to 1),
 * and the login and register flows.
 */
interface MeasuredView : ActivityView {

    fun getSlideProgress(): Float

    fun openLogin()

    fun openRegister()
}
