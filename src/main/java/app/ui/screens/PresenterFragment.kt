package app.ui.screens

import android.os.Bundle
import app.presenter.AllPresenter

/**
 * A layout screen driven by one presenter; the presenter reads the screen's arguments through
 * viewArguments.
 */
abstract class PresenterFragment : BaseLayoutFragment<AllPresenter>() {
    val viewArguments: Bundle?
        get() = arguments
}
