package app.chat.adapter

import app.externalevents.ExternalEventsHub
import com.prinora.maps.component.BottomNavBar

class BottomNavEventLambda(val navBar: BottomNavBar) : Function1<ExternalEventsHub.ExternalEvent, Unit?> {
  override fun invoke(event: ExternalEventsHub.ExternalEvent) {
    // Only chat messages refresh the people badge; every other event is ignored.
    if (event is ExternalEventsHub.ChatMessageEvent) {
      navBar.observePeopleBadge()
    }
  }
}
