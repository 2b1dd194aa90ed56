/*
 * Forwards a click on a read-only row to the adapter's callback with that row's user.
 */
package app.album.photos

import android.view.View

class GroupPeopleClickListener(
    private val adapter: GroupPeopleAdapter,
    private val groupUser: GroupUserItem,
) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.groupPeopleAdapterCallback.onUserClicked(groupUser.groupUser)
    }

}
