/*
 * When an alert is marked as seen, the bottom bar's alert badge observation is started through
 * observeAlertsBadge.
 */
package app.chat.adapter

import com.prinora.domain.DidMarkAlertAsSeen
import com.prinora.maps.component.BottomNavBar

class BottomNavRefreshHandler(val bottomNav: BottomNavBar) : (DidMarkAlertAsSeen) -> Unit {

	override fun invoke(event: DidMarkAlertAsSeen) {
		bottomNav.observeAlertsBadge()
	}
}
