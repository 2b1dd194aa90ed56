package app.nav.state

/**
 * What MyLiveView's presenter asks of its screen.
 */
interface MyLiveView : LiveView
