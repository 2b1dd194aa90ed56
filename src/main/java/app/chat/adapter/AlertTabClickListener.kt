/*
 * Handles a tap on the alert tab: selects it on the bottom bar, then tells navHelper when one is
 * set.
 */
package app.chat.adapter

import android.view.View
import com.prinora.maps.component.BottomNavBar

class AlertTabClickListener(val bottomNav: BottomNavBar) : View.OnClickListener {

	override fun onClick(view: View) {
		BottomNavBar.selectButton(bottomNav, BottomNavBar.NavButton.ALERT) {
			bottomNav.navHelper?.onAlertSelected()
		}
	}
}
