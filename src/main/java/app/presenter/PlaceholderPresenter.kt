/*
 * Binds an intro view and its navigator to BasePresenter, with a start method that does nothing.
 */
package app.presenter

import app.nav.state.IntroView
import app.navigation.view.MeasuredView

class PlaceholderPresenter(view: IntroView, navigator: MeasuredView)
    : BasePresenter<IntroView, MeasuredView>(view, navigator) {

    override fun start() {}
}
