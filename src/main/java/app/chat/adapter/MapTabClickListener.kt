/*
 * Handles a tap on the map tab: selects it, then calls navigateDefault on navHelper when one is
 * set.
 */
package app.chat.adapter

import android.view.View
import com.prinora.maps.component.BottomNavBar
import app.util.navigateDefault

class MapTabClickListener(val bottomNav: BottomNavBar) : View.OnClickListener {

	override fun onClick(view: View) {
		BottomNavBar.selectButton(bottomNav, BottomNavBar.NavButton.MAP) {
			bottomNav.navHelper?.navigateDefault()
		}
	}
}
