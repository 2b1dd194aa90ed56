package app.presenter

/** The retry step whose reload ConfirmationHandler finishes. */
abstract class ConfirmationAction {
    internal abstract val owner: UserLoadedHandler
}
