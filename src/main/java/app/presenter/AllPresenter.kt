package app.presenter

/**
 * Any layout-screen presenter, whatever its view and navigator: what a screen's createPresenter
 * hands to its base.
 */
typealias AllPresenter = BasePresenter<*, *>
