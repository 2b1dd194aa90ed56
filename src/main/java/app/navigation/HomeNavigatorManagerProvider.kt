/*
 * Adapts HomeNavigatorImpl to the () -> FragmentManager shape FragmentNavigator.configure takes,
 * returning its supportFragmentManager.
 */
package app.navigation

import androidx.fragment.app.FragmentManager
import com.prinora.maps.navigator.HomeNavigatorImpl

class HomeNavigatorManagerProvider(val navigator: HomeNavigatorImpl) : () -> FragmentManager {
    override fun invoke(): FragmentManager {
        return navigator.supportFragmentManager
    }
}
