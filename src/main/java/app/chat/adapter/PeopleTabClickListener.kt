/*
 * Handles a tap on the people tab: selects it, tells navHelper when one is set, then runs the use
 * case that clears all pending people badges with null as its second argument.
 */
package app.chat.adapter

import android.view.View
import com.prinora.maps.component.BottomNavBar
import app.usecase.ClearPeoplePendingBadgeUseCase.ClearPeoplePendingBadgeRequestValues

class PeopleTabClickListener(val bottomNav: BottomNavBar) : View.OnClickListener {

	override fun onClick(view: View) {
		BottomNavBar.selectButton(bottomNav, BottomNavBar.NavButton.PEOPLE) {
			bottomNav.navHelper?.onPeopleSelected()
			bottomNav.profileUseCase.execute(ClearPeoplePendingBadgeRequestValues.ClearAllRequestValues(), null)
		}
	}
}
