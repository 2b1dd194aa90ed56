package app.nav.state

/**
 * The name screen of a new account, what ProfileNamePresenter reads.
 */
interface NameViewContract : ProfileNameView
