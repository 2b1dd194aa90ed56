package app.ui.screens

import app.dialog.InviteDialog
import com.prinora.maps.component.SearchInAppBar

// The invite dialog's and the search bar's members, as the people screen calls them.

fun InviteDialog.setInviteFriendsListener(listener: () -> Unit) {
    inviteFriendsListener = listener
}

fun InviteDialog.setCreateGroupListener(listener: () -> Unit) {
    createGroupListener = listener
}

fun SearchInAppBar.setViewType(type: SearchInAppBar.ViewType) {
    viewType = type
}

/** The search with its lock flag passed by the people screen's name for it. */
fun SearchInAppBar.performSearch(textToSearch: String = "", enabled: Boolean) =
    performSearch(textToSearch, lockSearchState = enabled)
