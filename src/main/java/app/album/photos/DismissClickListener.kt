/*
 * Calls the search adapter's onInviteToWolaClick callback on every tap, ignoring the view.
 */
package app.album.photos

import android.view.View

class DismissClickListener(
    private val action: SearchAdapter,
) : View.OnClickListener {
    override fun onClick(v: View) {
        action.onInviteToWolaClick.invoke()
    }
}
