/*
 * Adapts RequestNavigatorImpl to the () -> FragmentManager shape FragmentNavigator.configure
 * takes, returning its supportFragmentManager on each invoke.
 */
package app.navigation

import androidx.fragment.app.FragmentManager
import com.prinora.maps.navigator.RequestNavigatorImpl

class RequestNavigatorManagerProvider(val navigator: RequestNavigatorImpl) : () -> FragmentManager {
    override fun invoke(): FragmentManager {
        return navigator.supportFragmentManager
    }
}
