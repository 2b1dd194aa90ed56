/*
 * Adapts GroupNavigatorImpl to the () -> FragmentManager shape FragmentNavigator.configure takes,
 * returning its supportFragmentManager.
 */
package app.navigation

import androidx.fragment.app.FragmentManager
import com.prinora.maps.navigator.GroupNavigatorImpl

class GroupNavigatorManagerProvider(val navigator: GroupNavigatorImpl) : () -> FragmentManager {
    override fun invoke(): FragmentManager {
        return navigator.supportFragmentManager
    }
}
