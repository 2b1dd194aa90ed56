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

    /** Whether the searches opened from this screen are kept as latest searches. */
    val saveEnabled: Boolean get() = false

    /** A relationship was picked: the navigator shows it and its places; the screen adds nothing. */
    fun showPlaces() {}

    /** Opens the chat of the relationship with that id. */
    fun openGroupChat(title: String, relationshipId: String?)

    /** Loads the list again. */
    fun reload()

    /** Shows or clears the pull-to-refresh spinner; a screen without one has nothing to do. */
    fun setRefreshing(refreshing: Boolean) {}
}
