/*
 * Adapts the people screen's own method names to SearchViewContract: implementers supply
 * allowsBack, setSearchAdapter, onUserClicked and resetSearch, and the default overrides forward
 * the contract's calls to them.
 */
package app.ui.screens

import app.album.photos.SearchAdapter
import app.nav.state.SearchViewContract

interface NavigableView : SearchViewContract {

    fun showRetry()
    fun showError()

    // The people screen's names for the search contract's members.
    fun allowsBack(): Boolean
    fun setSearchAdapter(searchAppAdapter: SearchAdapter)
    fun onUserClicked(userName: String, userId: String?)
    fun resetSearch()

    override fun hasSearchBar(): Boolean = allowsBack()
    override fun setResultsAdapter(searchAppAdapter: SearchAdapter) = setSearchAdapter(searchAppAdapter)
    /**
     * The password arrives as onUserClicked's userId argument.
     */
    override fun submitCredentials(userName: String, password: String?) = onUserClicked(userName, password)
    override fun clearSearchText() = resetSearch()

}
