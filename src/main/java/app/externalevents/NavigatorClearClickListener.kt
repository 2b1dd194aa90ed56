/*
 * On click, empties the container, marks the navigator inactive and asks the host to show the
 * walkthrough for that navigator.
 */
package app.externalevents

import android.view.View
import android.view.ViewGroup
import com.prinora.maps.navigator.HomeNavigatorImpl

class NavigatorClearClickListener(private val host: WalkthroughInjector, private val container: ViewGroup, private val navigator: HomeNavigatorImpl) : View.OnClickListener {
    override fun onClick(v: View?) {
        container.removeAllViews()
        navigator.active = false
        host.showWalkthrough(navigator)
    }
}
