/*
 * Handles a tap on the live tab: selects it, then tells navHelper when one is set.
 */
package app.chat.adapter

import android.view.View
import com.prinora.maps.component.BottomNavBar

class LiveTabClickListener(val bottomNav: BottomNavBar) : View.OnClickListener {

	override fun onClick(view: View) {
		BottomNavBar.selectButton(bottomNav, BottomNavBar.NavButton.LIVE) {
			bottomNav.navHelper?.onLiveSelected()
		}
	}
}
