package app.navigation.view

import app.ui.screens.BaseLayoutFragment

/** A navigator whose screens have walkthrough steps: told when one of its screens is created. */
interface WalkthroughHost {
    fun showWalkthroughStep(fragment: BaseLayoutFragment<*>)
}
