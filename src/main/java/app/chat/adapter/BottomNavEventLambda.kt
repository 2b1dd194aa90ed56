/*
 * Refreshes the bottom bar's people badge only for chat message events; every other event type is
 * ignored.
 */
package app.chat.adapter

import app.usecase.ExternalEvent
import com.prinora.maps.component.BottomNavBar

class BottomNavEventLambda(val navBar: BottomNavBar) : Function1<ExternalEvent, Unit?> {
  override fun invoke(event: ExternalEvent) {
    if (event is ExternalEvent.ChatMessageEvent) {
      navBar.observePeopleBadge()
    }
  }
}
