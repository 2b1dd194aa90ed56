/*
 * On any click, removes every view from the group and marks the navigator's walkthrough as not
 * showing.
 */
package app.externalevents

import android.view.View
import android.view.ViewGroup
import com.prinora.maps.navigator.HomeNavigatorImpl

class WalkthroughDismissListener(private val group : ViewGroup, private val navigator: HomeNavigatorImpl) : View.OnClickListener {
    override fun onClick(v: View) {
        group.removeAllViews()
        navigator.isWalkthroughShowing = false
    }
}
