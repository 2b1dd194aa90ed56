/*
 * Copies the pending-people count from the event onto the bottom bar's people button, converted to
 * Int.
 */
package app.chat.adapter

import com.prinora.domain.DidChangePeoplePendingBadge
import com.prinora.maps.component.BottomNavBar

class PeopleBadgeChangeHandler(val bottomNav: BottomNavBar) : (DidChangePeoplePendingBadge) -> Unit {

	override fun invoke(badge: DidChangePeoplePendingBadge) {
		BottomNavBar.setNotificationCount(bottomNav, BottomNavBar.NavButton.PEOPLE, badge.badgeCount.toInt())
	}
}
