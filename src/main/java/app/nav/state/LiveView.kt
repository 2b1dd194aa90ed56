package app.nav.state

/**
 * The live location sharing screen.
 */
interface LiveView : BaseView
