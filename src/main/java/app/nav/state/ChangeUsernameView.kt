package app.nav.state

/** The username presenter's name for the change-name screen's contract. */
typealias ChangeUsernameView = ChangeNameViewContract
