package app.ui.screens

import app.nav.state.SearchViewContract

/**
 * Adds retry and error states to the search view contract.
 */
interface NavigableView : SearchViewContract {

    fun showRetry()
    fun showError()

}
