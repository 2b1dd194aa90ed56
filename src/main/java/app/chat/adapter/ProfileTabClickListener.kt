/*
 * Handles a tap on the profile tab: selects it, then tells navHelper when one is set.
 */
package app.chat.adapter

import android.view.View
import com.prinora.maps.component.BottomNavBar

class ProfileTabClickListener(val bottomNav: BottomNavBar) : View.OnClickListener {

	override fun onClick(view: View) {
		BottomNavBar.selectButton(bottomNav, BottomNavBar.NavButton.PROFILE) {
			bottomNav.navHelper?.onProfileSelected()
		}
	}
}
