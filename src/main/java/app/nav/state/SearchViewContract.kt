package app.nav.state

import app.album.photos.SearchAdapter

/**
 * What SearchViewContract's presenter asks of its screen.
 */
interface SearchViewContract : BaseView {
    fun showPeopleSearch()
    fun showContactNotSync()
    fun onContactsPermissionGranted() = showPeopleSearch()
    fun hasSearchBar(): Boolean
    fun setSearchEnabled(enabled: Boolean)
    fun clearSearchText()
    fun setResultsAdapter(searchAppAdapter: SearchAdapter)
    fun submitCredentials(userName: String, password: String?)
}
